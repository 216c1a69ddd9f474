package com.zendalin.product.Util;

/**
 * Empty class that declares no fields, constructors or methods.
 */
public class Comment {
}
