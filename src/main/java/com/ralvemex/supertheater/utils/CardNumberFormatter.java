/*
 * Attaches a TextWatcher that regroups card digits with spaces as the user types.
 * beforeTextChanged records the old length and its space count. onTextChanged copies the new text
 * into a shared buffer and sets a flag when the length changed and is over 3. afterTextChanged,
 * only when flagged, strips all spaces, reinserts them, writes the text back and restores the
 * cursor. The watcher's fields carry state across these three callbacks of one edit.
 */
package com.ralvemex.supertheater.utils;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;

public class CardNumberFormatter {

    // 输入时在第3、8位插入空格（3-4-4 分隔）
    public static void attachFormatter(final EditText editText) {
        TextWatcher textWatcher=new TextWatcher() {
            int lastLength=0;
            int currentLength=0;
            private char[] chars;
            boolean flag=false;
            int index=0;
            private StringBuffer sb = new StringBuffer();
            int space=0;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                lastLength=s.length();
                if (sb.length()>0){
                    sb.delete(0,sb.length());
                }
                space=0;//读取修改前字符串中空格数
                for (int i = 0; i < s.length(); i++) {
                    if (s.charAt(i) == ' ') {
                        space++;
                    }
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                currentLength=s.length();
                sb.append(s.toString());
                // The flag also blocks the nested callbacks fired by setText in afterTextChanged.
                // Those calls find flag already true, take the else branch, clear it and return,
                // so the text is not reformatted a second time.
                if (lastLength!=currentLength&&currentLength>3&&!flag){
                    flag=true;
                }else {
                    flag=false;
                    return;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (flag) {
                    index = editText.getSelectionEnd();
                    for (int i = 0; i < sb.length(); i++) {
                        if (sb.charAt(i) == ' ') {
                            sb.deleteCharAt(i);
                            i--;
                        }
                    }
                    int newSpace=0;
                    for (int i = 0; i < sb.length(); i++) {//插入空格并统计改完字符串中空格数
                        // Indexes 3 and 8 are checked against the growing buffer, so the second
                        // space lands four digits after the first. For example, "12345678901"
                        // becomes "123 4567 8901", and "1234" becomes "123 4".
                        if (i == 3 || i == 8) {
                            sb.insert(i, ' ');
                            newSpace++;
                        }
                    }
                    // The cursor moves right only by the spaces gained: typing "1234" with the
                    // cursor at 4 gives one new space and cursor 5. When spaces are lost, as on
                    // deletion, index keeps the old selection end and is clamped below.
                    if (newSpace>space){
                        index += (newSpace - space);
                    }
                    chars = new char[sb.length()];
                    sb.getChars(0, sb.length(), chars, 0);
                    String str = sb.toString();

                    if (index>str.length()){
                        index=str.length();
                    }else if(index<0){
                        index=0;
                    }

                    editText.setText(str);
                    Selection.setSelection(editText.getText(), index);
                    flag = false;
                }
            }
        };
        editText.addTextChangedListener(textWatcher);
    }
}
