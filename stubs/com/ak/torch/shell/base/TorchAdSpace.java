/*
 * Stand-in for the Torch ad SDK's ad space (360's ads), which cannot be had here: the key of one
 * ad placement.
 */
package com.ak.torch.shell.base;

public class TorchAdSpace {
    private final String key;

    public TorchAdSpace(String key) {
        this.key = key == null ? "" : key;
    }

    public String getKey() {
        return key;
    }
}
