/*
 * Declares an empty class that holds no state and defines no behavior.
 */
package com.zendalin.product.Util;

public class Comment {
}
