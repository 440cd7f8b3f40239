/*
 * Looks up the form views of DomainOwnerAddActivity by ID, assigns them to its fields, and nulls
 * them all on unbind. The form has a step indicator, a header, and an account row with a checkbox.
 * It also has a group of fields suffixed Cn (owner, contact, email, phone with country code,
 * location, address, postcode), a group suffixed En (owner, contact, province, city, address), and
 * the next-step controls. Each lookup uses ButterKnife's required-view helpers, so a missing ID or
 * a wrong type stops binding with an exception naming the field.
 */
package com.alibaba.aliyun.biz.products.dmanager;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.uikit.stepIndicator.StepIndicator;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader;

public class DomainOwnerAddActivity_ViewBinding implements Unbinder {
  private DomainOwnerAddActivity target;

  @UiThread
  public DomainOwnerAddActivity_ViewBinding(DomainOwnerAddActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must be set
    // before this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DomainOwnerAddActivity_ViewBinding(DomainOwnerAddActivity target, View source) {
    // The target is stored before the lookups so that unbind later clears the same activity.
    this.target = target;

    // findRequiredViewAsType finds the view by ID and casts it to the given class. If the ID is
    // absent or the type differs, it throws IllegalStateException, and the quoted field
    // description appears in the message.
    target.stepIndicator = Utils.findRequiredViewAsType(source, R.id.step_header, "field 'stepIndicator'", StepIndicator.class);
    target.header = Utils.findRequiredViewAsType(source, R.id.common_header, "field 'header'", KAliyunHeader.class);
    // Containers and the next-step control use findRequiredView, which returns a plain View, so
    // the fields that receive them hold only a View.
    target.accountLayout = Utils.findRequiredView(source, R.id.useAccount_layout, "field 'accountLayout'");
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkBox'", CheckBox.class);
    target.userType = Utils.findRequiredViewAsType(source, R.id.userType, "field 'userType'", TextView.class);
    target.realTips = Utils.findRequiredViewAsType(source, R.id.realTips, "field 'realTips'", TextView.class);
    target.ownerCn = Utils.findRequiredViewAsType(source, R.id.ownerCn, "field 'ownerCn'", EditText.class);
    target.ownerCnTitle = Utils.findRequiredViewAsType(source, R.id.ownerCn_title, "field 'ownerCnTitle'", TextView.class);
    target.contactCnLayout = Utils.findRequiredView(source, R.id.contactCn_layout, "field 'contactCnLayout'");
    target.contactCn = Utils.findRequiredViewAsType(source, R.id.contactCn, "field 'contactCn'", EditText.class);
    target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", EditText.class);
    target.countryPhoneCode = Utils.findRequiredViewAsType(source, R.id.country_phone_code, "field 'countryPhoneCode'", EditText.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", EditText.class);
    target.locationCn = Utils.findRequiredViewAsType(source, R.id.locationCn, "field 'locationCn'", TextView.class);
    target.addressCn = Utils.findRequiredViewAsType(source, R.id.addressCn, "field 'addressCn'", EditText.class);
    target.postcode = Utils.findRequiredViewAsType(source, R.id.postcode, "field 'postcode'", EditText.class);
    target.ownerEn = Utils.findRequiredViewAsType(source, R.id.ownerEn, "field 'ownerEn'", EditText.class);
    target.ownerEnTitle = Utils.findRequiredViewAsType(source, R.id.ownerEn_title, "field 'ownerEnTitle'", TextView.class);
    target.contactEnLayout = Utils.findRequiredView(source, R.id.contactEn_layout, "field 'contactEnLayout'");
    target.contactEn = Utils.findRequiredViewAsType(source, R.id.contactEn, "field 'contactEn'", EditText.class);
    target.provinceEnLayout = Utils.findRequiredView(source, R.id.provinceEn_layout, "field 'provinceEnLayout'");
    target.provinceEn = Utils.findRequiredViewAsType(source, R.id.provinceEn, "field 'provinceEn'", EditText.class);
    target.cityEnLayout = Utils.findRequiredView(source, R.id.cityEn_layout, "field 'cityEnLayout'");
    target.cityEn = Utils.findRequiredViewAsType(source, R.id.cityEn, "field 'cityEn'", EditText.class);
    target.addressEn = Utils.findRequiredViewAsType(source, R.id.addressEn, "field 'addressEn'", EditText.class);
    target.nextLayout = Utils.findRequiredView(source, R.id.next_layout, "field 'nextLayout'");
    target.nextStep = Utils.findRequiredView(source, R.id.next_step, "field 'nextStep'");
  }

  @Override
  @CallSuper
  public void unbind() {
    DomainOwnerAddActivity target = this.target;
    // Clearing target before nulling the fields makes a second unbind throw instead of running
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is nulled here. Adding a field to one list means adding
    // it to the other, or the activity keeps that view after unbind.
    target.stepIndicator = null;
    target.header = null;
    target.accountLayout = null;
    target.checkBox = null;
    target.userType = null;
    target.realTips = null;
    target.ownerCn = null;
    target.ownerCnTitle = null;
    target.contactCnLayout = null;
    target.contactCn = null;
    target.email = null;
    target.countryPhoneCode = null;
    target.phone = null;
    target.locationCn = null;
    target.addressCn = null;
    target.postcode = null;
    target.ownerEn = null;
    target.ownerEnTitle = null;
    target.contactEnLayout = null;
    target.contactEn = null;
    target.provinceEnLayout = null;
    target.provinceEn = null;
    target.cityEnLayout = null;
    target.cityEn = null;
    target.addressEn = null;
    target.nextLayout = null;
    target.nextStep = null;
  }
}
