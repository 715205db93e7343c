package com.mitebex.apex.model.devices;

/**
 * The kinds of delivery a virtual device stands for.
 */
public enum VirtualType {
    EMAIL
}
