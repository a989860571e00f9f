package com.quaritra.vote.activity;

/**
 * 补全资料的页面，与 RegistInfoActivity 相同
 */
public class RegistInfoActivity2 extends RegistInfoActivity {
}
