/*
 * Declares an empty class with no fields or methods.
 */
package com.quaritra.vote.entity;

public class SameView {
}
