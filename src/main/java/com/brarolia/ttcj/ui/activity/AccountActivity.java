package com.brarolia.ttcj.ui.activity;

/**
 * 添加账号 (from 切换账号): signs in to another account, which is then kept on this device.
 */
public class AccountActivity extends LoginActivity {
}
