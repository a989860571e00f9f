package com.quaritra.vote.entity.Detail;

/**
 * My answer on the vote detail page; no member of it is read.
 */
public class MyAnswer {
}
