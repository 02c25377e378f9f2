package com.jaldevo.lib.base;

public class DJI {
    private DJI() {}
}
