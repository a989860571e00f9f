package com.quaritra.vote.entity.Detail;

/**
 * The comments part of the vote detail reply; no member of it is read.
 */
public class Comments {
}
