/*
 * ButterKnife-style binding for DuoMatch's numeric keypad. The constructor finds the ten digit
 * keys plus the delete and enter keys in the source view, keeps each view, and wires debounced
 * clicks to the target's input, delInput and submitAnswer. unbind reverses this by clearing the
 * target and every listener and view reference, and it may run only once.
 */
package com.norvivel.cash.scratch.math;

import android.view.View;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public final class DuoMatch_ViewBinding implements Unbinder {
  /**
   * Cleared to null by unbind, which also marks the binding as spent.
   */
  public DuoMatch target;

  /**
   * Kept so unbind can detach listeners; all twelve are non-null after construction, because
   * findRequiredView throws on a missing id.
   */
  public View oneButton;
  public View twoButton;
  public View threeButton;
  public View fourButton;
  public View fiveButton;
  public View sixButton;
  public View sevenButton;
  public View eightButton;
  public View nineButton;
  public View zeroButton;
  public View delButton;
  public View enterButton;

  public DuoMatch_ViewBinding(DuoMatch target, View source) {
    this.target = target;

    View view;
    // The description string only feeds the error message that findRequiredView raises when the id
    // is absent from the layout.
    view = Utils.findRequiredView(source, R.id.one, "method 'input'");
    oneButton = view;
    // Debounced: clicks are ignored until the previous click's posted re-enable runs, so a rapid
    // double tap reaches input once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // input receives the clicked view; all ten digit keys share this method, so the view is
        // what tells them apart.
        target.input(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.two, "method 'input'");
    twoButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.input(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.three, "method 'input'");
    threeButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.input(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.four, "method 'input'");
    fourButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.input(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.five, "method 'input'");
    fiveButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.input(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.six, "method 'input'");
    sixButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.input(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.seven, "method 'input'");
    sevenButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.input(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.eight, "method 'input'");
    eightButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.input(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.nine, "method 'input'");
    nineButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.input(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.zero, "method 'input'");
    zeroButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.input(clicked);
      }
    });
    // The delete and enter keys call no-argument methods, unlike the digit keys.
    view = Utils.findRequiredView(source, R.id.del, "method 'delInput'");
    delButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.delInput();
      }
    });
    view = Utils.findRequiredView(source, R.id.enter, "method 'submitAnswer'");
    enterButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.submitAnswer();
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind fails here, before any listener is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped first, and the listeners are then removed so the views no longer reach
    // DuoMatch.
    target = null;

    oneButton.setOnClickListener(null);
    oneButton = null;
    twoButton.setOnClickListener(null);
    twoButton = null;
    threeButton.setOnClickListener(null);
    threeButton = null;
    fourButton.setOnClickListener(null);
    fourButton = null;
    fiveButton.setOnClickListener(null);
    fiveButton = null;
    sixButton.setOnClickListener(null);
    sixButton = null;
    sevenButton.setOnClickListener(null);
    sevenButton = null;
    eightButton.setOnClickListener(null);
    eightButton = null;
    nineButton.setOnClickListener(null);
    nineButton = null;
    zeroButton.setOnClickListener(null);
    zeroButton = null;
    delButton.setOnClickListener(null);
    delButton = null;
    enterButton.setOnClickListener(null);
    enterButton = null;
  }
}
