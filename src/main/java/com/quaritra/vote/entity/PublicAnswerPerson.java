package com.quaritra.vote.entity;

/**
 * One public answer to a vote; no member of it is read.
 */
public class PublicAnswerPerson {
}
