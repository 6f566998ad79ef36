package com.veldeza.game.common.sdk.callback; public interface PermissionCallback { void onGranted(); }
