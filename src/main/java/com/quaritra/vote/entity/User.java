package com.quaritra.vote.entity;

/**
 * @ClassName: User
 * @Description: 一般用于列表时的用户
 */
public class User extends BaseUser{

}
