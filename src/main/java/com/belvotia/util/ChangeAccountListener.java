package com.belvotia.util;

/**
 * 切换账号的回调（FloatView.changeAccountListener 的类型）
 */
public interface ChangeAccountListener {
}
