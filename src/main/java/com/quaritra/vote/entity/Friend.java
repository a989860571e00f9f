package com.quaritra.vote.entity;

import java.io.Serializable;

/**
 * A friend a vote is sent to; no member of it is read.
 */
public class Friend implements Serializable {
	private static final long serialVersionUID = 1L;
}
