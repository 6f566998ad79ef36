/* Stand-in for the Baidu standalone (DK) platform's item on sale, which cannot be had here; the stand-in pay centre reads none of it. */
package com.duoku.platform.single.item;

public class GamePropsInfo {
    public GamePropsInfo(String productId, String price, String title, String userData) {
    }
}
