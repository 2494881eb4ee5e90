/*
 * Callback reporting which item position had its more action clicked.
 */
package com.ralrivan.bangong.ccdy.view.richDoc;

public interface DocItemClickListener {
  void itemMoreClick(int position);
}
