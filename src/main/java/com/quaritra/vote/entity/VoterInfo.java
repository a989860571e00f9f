/*
 * Empty class with no fields or methods, so its instances carry no state.
 */
package com.quaritra.vote.entity;

public class VoterInfo {

}
