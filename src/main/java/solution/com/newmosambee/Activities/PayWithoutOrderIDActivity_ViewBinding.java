/*
 * Attaches PayWithoutOrderIDActivity's annotated fields and click methods to views found under a
 * root view, and detaches them in unbind. Required views are looked up through ButterKnife's
 * Utils, which fails when one is missing, while inpl_skip and ll_back are wired only when present.
 * Each click goes through a DebouncingOnClickListener, which passes only the first of several
 * rapid taps to the activity method.
 */
package solution.com.newmosambee.Activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import solution.com.newmosambee.R;

public class PayWithoutOrderIDActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the binding as already released.
   */
  private PayWithoutOrderIDActivity target;

  /**
   * Views whose click listeners were set, kept so that unbind can remove them; the two for
   * optional ids stay null when those views are absent.
   */
  private View view2131230763;

  private View view2131230764;

  private View view2131230846;

  private View view2131230829;

  /**
   * Uses the window's decor view as the root, so every id is searched across the whole activity
   * layout.
   */
  @UiThread
  public PayWithoutOrderIDActivity_ViewBinding(PayWithoutOrderIDActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PayWithoutOrderIDActivity_ViewBinding(final PayWithoutOrderIDActivity target, View source) {
    this.target = target;

    View view;
    target.container = Utils.findRequiredViewAsType(source, R.id.frameContainer, "field 'container'", FrameLayout.class);
    target.etUserId = Utils.findRequiredViewAsType(source, R.id.et_userId, "field 'etUserId'", EditText.class);
    target.etUserName = Utils.findRequiredViewAsType(source, R.id.et_userName, "field 'etUserName'", EditText.class);
    target.etMobileNumber = Utils.findRequiredViewAsType(source, R.id.et_number, "field 'etMobileNumber'", EditText.class);
    target.etAmount = Utils.findRequiredViewAsType(source, R.id.et_amount, "field 'etAmount'", EditText.class);
    target.etEmail = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'etEmail'", EditText.class);
    target.etPan = Utils.findRequiredViewAsType(source, R.id.et_pan, "field 'etPan'", EditText.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'etPassword'", EditText.class);
    // btn_payments is both a bound field and a click target, so it is found once and then cast to
    // Button.
    view = Utils.findRequiredView(source, R.id.btn_payments, "field 'btnPayments' and method 'payMents'");
    target.btnPayments = Utils.castView(view, R.id.btn_payments, "field 'btnPayments'", Button.class);
    view2131230764 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.payMents();
      }
    });
    target.txtSpinner = Utils.findRequiredViewAsType(source, R.id.txt_title_tool1, "field 'txtSpinner'", TextView.class);
    target.spinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'spinner'", Spinner.class);
    view = Utils.findRequiredView(source, R.id.btn_payment2, "method 'onClickRefresh'");
    view2131230763 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickRefresh();
      }
    });
    // A plain lookup rather than a required one, so a layout without this id does not fail.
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
  }

  @Override
  @CallSuper
  public void unbind() {
    PayWithoutOrderIDActivity target = this.target;
    // A second call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.etUserId = null;
    target.etUserName = null;
    target.etMobileNumber = null;
    target.etAmount = null;
    target.etEmail = null;
    target.etPan = null;
    target.etPassword = null;
    target.btnPayments = null;
    target.txtSpinner = null;
    target.spinner = null;

    // The required views always have listeners to detach; the optional ones are checked for null
    // first.
    view2131230764.setOnClickListener(null);
    view2131230764 = null;
    view2131230763.setOnClickListener(null);
    view2131230763 = null;
    if (view2131230829 != null) {
      view2131230829.setOnClickListener(null);
      view2131230829 = null;
    }
    if (view2131230846 != null) {
      view2131230846.setOnClickListener(null);
      view2131230846 = null;
    }
  }
}
