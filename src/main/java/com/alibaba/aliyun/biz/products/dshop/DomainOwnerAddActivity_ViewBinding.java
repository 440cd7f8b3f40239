/*
 * Looks up each widget of the owner-information form inside a root view and stores it in the
 * matching field of a DomainOwnerAddActivity, then nulls those same fields on unbind. The
 * one-argument constructor uses the activity window's decor view as the root, so it needs the
 * activity's content view to be set already. Binding happens once, in the constructor; unbind may
 * then be called once, and a second call throws.
 */
package com.alibaba.aliyun.biz.products.dshop;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader;

/**
 * Implements the ButterKnife Unbinder contract, so whoever holds this object releases the view
 * references by calling unbind.
 */
public class DomainOwnerAddActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled; unbind sets it to null, which is how a repeated unbind
   * is detected.
   */
  private DomainOwnerAddActivity target;

  @UiThread
  public DomainOwnerAddActivity_ViewBinding(DomainOwnerAddActivity target) {
    // Delegates with the decor view as root, so every id below is searched across the whole window
    // hierarchy.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DomainOwnerAddActivity_ViewBinding(DomainOwnerAddActivity target, View source) {
    this.target = target;

    // Each required lookup throws, with the quoted field description in its message, when the id
    // is absent from source; the typed variant also casts to the given class, so a layout that
    // changes a widget's type fails here.
    target.mHeader = Utils.findRequiredViewAsType(source, R.id.common_header, "field 'mHeader'", KAliyunHeader.class);
    // Layout containers are bound as plain View with no type check, so they can be any View
    // subclass in the layout.
    target.mUseAccountLayout = Utils.findRequiredView(source, R.id.useAccount_layout, "field 'mUseAccountLayout'");
    target.mUseAccount = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'mUseAccount'", CheckBox.class);
    target.mUserType = Utils.findRequiredViewAsType(source, R.id.userType, "field 'mUserType'", TextView.class);
    target.mUserTypeSelectTips = Utils.findRequiredViewAsType(source, R.id.realTips, "field 'mUserTypeSelectTips'", TextView.class);
    target.mOwnerCn = Utils.findRequiredViewAsType(source, R.id.ownerCn, "field 'mOwnerCn'", EditText.class);
    target.mOwnerCnTitle = Utils.findRequiredViewAsType(source, R.id.ownerCn_title, "field 'mOwnerCnTitle'", TextView.class);
    target.mContactCnLayout = Utils.findRequiredView(source, R.id.contactCn_layout, "field 'mContactCnLayout'");
    target.mContactCn = Utils.findRequiredViewAsType(source, R.id.contactCn, "field 'mContactCn'", EditText.class);
    target.mEmail = Utils.findRequiredViewAsType(source, R.id.email, "field 'mEmail'", EditText.class);
    target.mPhoneCode = Utils.findRequiredViewAsType(source, R.id.country_phone_code, "field 'mPhoneCode'", EditText.class);
    target.mPhone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'mPhone'", EditText.class);
    target.mLocationLayout = Utils.findRequiredView(source, R.id.locationCn_layout, "field 'mLocationLayout'");
    target.mLocationCn = Utils.findRequiredViewAsType(source, R.id.locationCn, "field 'mLocationCn'", TextView.class);
    target.mAddressCn = Utils.findRequiredViewAsType(source, R.id.addressCn, "field 'mAddressCn'", EditText.class);
    target.mPostcode = Utils.findRequiredViewAsType(source, R.id.postcode, "field 'mPostcode'", EditText.class);
    target.mOwnerEn = Utils.findRequiredViewAsType(source, R.id.ownerEn, "field 'mOwnerEn'", EditText.class);
    target.mOwnerEnTitle = Utils.findRequiredViewAsType(source, R.id.ownerEn_title, "field 'mOwnerEnTitle'", TextView.class);
    target.mContactEnLayout = Utils.findRequiredView(source, R.id.contactEn_layout, "field 'mContactEnLayout'");
    target.mContactEn = Utils.findRequiredViewAsType(source, R.id.contactEn, "field 'mContactEn'", EditText.class);
    target.mProvinceEnLayout = Utils.findRequiredView(source, R.id.provinceEn_layout, "field 'mProvinceEnLayout'");
    target.mProvinceEn = Utils.findRequiredViewAsType(source, R.id.provinceEn, "field 'mProvinceEn'", EditText.class);
    target.mCityEnLayout = Utils.findRequiredView(source, R.id.cityEn_layout, "field 'mCityEnLayout'");
    target.mCityEn = Utils.findRequiredViewAsType(source, R.id.cityEn, "field 'mCityEn'", EditText.class);
    target.mAddressEn = Utils.findRequiredViewAsType(source, R.id.addressEn, "field 'mAddressEn'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DomainOwnerAddActivity target = this.target;
    // Guards against a second unbind: after the first call this.target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field bound in the constructor is nulled here; a field added there must be added here
    // too, or its view stays referenced after unbind.
    target.mHeader = null;
    target.mUseAccountLayout = null;
    target.mUseAccount = null;
    target.mUserType = null;
    target.mUserTypeSelectTips = null;
    target.mOwnerCn = null;
    target.mOwnerCnTitle = null;
    target.mContactCnLayout = null;
    target.mContactCn = null;
    target.mEmail = null;
    target.mPhoneCode = null;
    target.mPhone = null;
    target.mLocationLayout = null;
    target.mLocationCn = null;
    target.mAddressCn = null;
    target.mPostcode = null;
    target.mOwnerEn = null;
    target.mOwnerEnTitle = null;
    target.mContactEnLayout = null;
    target.mContactEn = null;
    target.mProvinceEnLayout = null;
    target.mProvinceEn = null;
    target.mCityEnLayout = null;
    target.mCityEn = null;
    target.mAddressEn = null;
  }
}
