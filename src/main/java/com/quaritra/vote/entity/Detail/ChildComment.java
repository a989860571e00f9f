/*
 * An empty class with no fields or methods; Comment keeps a list of its instances.
 */
package com.quaritra.vote.entity.Detail;

public class ChildComment {

}
