package com.jaldevo.lib.base;

import java.io.Serializable;

public class BaseBean implements Serializable {

}
