/*
 * Looks up the activity's views by ID, assigns them to its fields, and attaches click listeners
 * that call onClickPay, onClickRefresh and onClickClose. Required views throw if they are missing
 * from the layout, while ll_back and inpl_skip are wired only when found. The view fields keep
 * each clicked view so unbind can remove its listener later.
 */
package solution.com.newmosambee.Activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import solution.com.newmosambee.R;

public class PayWithOrderIDActivity_ViewBinding implements Unbinder {
  private PayWithOrderIDActivity target;

  private View view2131230762;

  private View view2131230763;

  private View view2131230846;

  private View view2131230829;

  @UiThread
  public PayWithOrderIDActivity_ViewBinding(PayWithOrderIDActivity target) {
    // Uses the window's decor view as the root, so the whole activity layout is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PayWithOrderIDActivity_ViewBinding(final PayWithOrderIDActivity target, View source) {
    this.target = target;

    View view;
    target.container = Utils.findRequiredViewAsType(source, R.id.frameContainer, "field 'container'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_payment, "field 'btnPayment' and method 'onClickPay'");
    target.btnPayment = Utils.castView(view, R.id.btn_payment, "field 'btnPayment'", Button.class);
    view2131230762 = view;
    // ButterKnife's debouncing listener ignores a second click that arrives before the first has
    // been handled, so a double tap does not start two payments.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPay();
      }
    });
    target.textUser = Utils.findRequiredViewAsType(source, R.id.textUserId, "field 'textUser'", EditText.class);
    target.textOrderId = Utils.findRequiredViewAsType(source, R.id.textOrderId, "field 'textOrderId'", EditText.class);
    target.pswd = Utils.findRequiredViewAsType(source, R.id.textPassword, "field 'pswd'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_payment2, "method 'onClickRefresh'");
    view2131230763 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickRefresh();
      }
    });
    // findViewById returns null when the layout lacks this view, and then no listener is attached.
    view = source.findViewById(R.id.ll_back);
    if (view != null) {
      view2131230846 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickClose();
        }
      });
    }
    view = source.findViewById(R.id.inpl_skip);
    if (view != null) {
      view2131230829 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickClose();
        }
      });
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    PayWithOrderIDActivity target = this.target;
    // Calling unbind a second time throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.btnPayment = null;
    target.textUser = null;
    target.textOrderId = null;
    target.pswd = null;

    view2131230762.setOnClickListener(null);
    view2131230762 = null;
    view2131230763.setOnClickListener(null);
    view2131230763 = null;
    // The optional views may never have been found, so they are null-checked before their
    // listeners are removed.
    if (view2131230846 != null) {
      view2131230846.setOnClickListener(null);
      view2131230846 = null;
    }
    if (view2131230829 != null) {
      view2131230829.setOnClickListener(null);
      view2131230829 = null;
    }
  }
}
