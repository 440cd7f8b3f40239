/*
 * Exposes the more-settings model to RoboBinding as a presentation model object. It lists the
 * bindable property names and event methods. On request it builds a read-only property or a
 * callable function, and each of these forwards to the wrapped model. The binding layer asks for
 * names first, then calls tryToCreateProperty or tryToCreateFunction for each name or descriptor.
 * Each getter reads the model again on every getValue, so the model only has to refresh a property
 * by name for the view to show the new value. The single declared dependency makes a refresh of
 * networkType also refresh vpcSelected.
 */
package com.alibaba.aliyun.biz.products.ecs.newbuy;

import android.app.Activity;

import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.newapi.EcsBaseNameValueEntity;
import com.alibaba.aliyun.uikit.event.NumberChangeEvent;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.robobinding.function.Function;
import org.robobinding.function.MethodDescriptor;
import org.robobinding.presentationmodel.AbstractPresentationModelObject;
import org.robobinding.property.AbstractGetSet;
import org.robobinding.property.DataSetProperty;
import org.robobinding.property.PropertyDescriptor;
import org.robobinding.property.SimpleProperty;

/**
 * Every lookup here is a plain string or descriptor comparison written out by hand. A property or
 * event added to the model must therefore be added both to a name set and to the matching create
 * method, or the binding will not find it.
 */
public class EcsBuyMoreSettingModelNew$$PM extends AbstractPresentationModelObject {
    /**
     * The model that every getter and function calls into. It is final and is also handed to the
     * base class, so both always refer to the same object.
     */
    final EcsBuyMoreSettingModelNew presentationModel;

    /**
     * value must be non-null for the getters and functions to work, since the inner classes reach
     * it through the outer instance without a check.
     */
    public EcsBuyMoreSettingModelNew$$PM(EcsBuyMoreSettingModelNew value) {
        super(value);
        this.presentationModel = value;
    }

    /**
     * Thirty-one names, one for each branch of tryToCreateProperty. A name listed here without a
     * branch there would make tryToCreateProperty return null for it. A new HashSet is built on
     * each call, so a caller can change the returned set without affecting later calls.
     */
    public Set<String> propertyNames() {
        return Sets.newHashSet(new String[]{"addDataDiskTips", "addDataDiskVis", "bandwidthPrice", "bandwidthPriceVis", "bandwidthType", "containerVis", "dataDiskCategories", "defaultBandwidth", "defaultQuantity", "defaultsystemDiskRam", "durationDesc", "enquiryLoadingVis", "maxBandwidth", "maxQuantity", "maxSystemDiskRam", "minBandwidth", "minQuantity", "minSystemDiskRam", "networkType", "price", "quantityHint", "securityArrowVisibility", "securityDesc", "submitEnable", "switchArrowVisibility", "switchDesc", "switchEnable", "systemDiskType", "vpcArrowVisibility", "vpcDesc", "vpcSelected"});
    }

    public Set<String> dataSetPropertyNames() {
        // No list-backed property is bound on this screen, so this set is empty. This agrees with
        // tryToCreateDataSetProperty, which always returns null.
        return Sets.newHashSet();
    }

    public Set<MethodDescriptor> eventMethods() {
        // Twenty-four descriptors, each a method name plus its parameter types. The types must
        // match exactly what tryToCreateFunction compares against, for example errorLoading with
        // String and onQuantityTextChanged with NumberChangeEvent; methods without parameters are
        // described by name alone. Public model methods not listed, such as removeDataDisk,
        // updateDataDisk or getDataDiskEntityWithKey, cannot be bound from a layout and are called
        // directly instead.
        return Sets.newHashSet(new MethodDescriptor[]{createMethodDescriptor("doEnquiry"), createMethodDescriptor("enquiryFailed"), createMethodDescriptor("enquiryStart"), createMethodDescriptor("errorLoading", new Class[]{String.class}), createMethodDescriptor("finishLoading"), createMethodDescriptor("getDiskRestrictWithCategoryValue", new Class[]{String.class}), createMethodDescriptor("instanceTypeInited", new Class[]{EcsBaseNameValueEntity.class}), createMethodDescriptor("onActivityDestroy", new Class[]{Activity.class}), createMethodDescriptor("onActivityPause", new Class[]{Activity.class}), createMethodDescriptor("onActivityResume", new Class[]{Activity.class}), createMethodDescriptor("onActivityStart", new Class[]{Activity.class}), createMethodDescriptor("onActivityStop", new Class[]{Activity.class}), createMethodDescriptor("onAddDataDiskClick"), createMethodDescriptor("onBack"), createMethodDescriptor("onBandwidthTypeClick"), createMethodDescriptor("onDurationClick"), createMethodDescriptor("onQuantityTextChanged", new Class[]{NumberChangeEvent.class}), createMethodDescriptor("onSecurityGroupsClick"), createMethodDescriptor("onSubmit"), createMethodDescriptor("onSwitchClick"), createMethodDescriptor("onSystemDiskClick"), createMethodDescriptor("onVpcClick"), createMethodDescriptor("orderCompleted", new Class[]{String.class}), createMethodDescriptor("startLoading")});
    }

    public Map<String, Set<String>> propertyDependencies() {
        // Maps each property to the properties whose change should also refresh it. Only one entry
        // exists.
        Map<String, Set<String>> predefined = Maps.newHashMap();
        // isVpcSelected is computed from the network type. When the model refreshes networkType,
        // as networkTypeInited does, vpcSelected is re-read as well. This mirrors the
        // DependsOnStateOf annotation on isVpcSelected; without this entry, the VPC rows would
        // keep a stale visibility after a network change.
        predefined.put("vpcSelected", Sets.newHashSet(new String[]{"networkType"}));
        return predefined;
    }

    /**
     * Compares propertyName with each known name in turn. On a hit it returns a SimpleProperty
     * whose getter calls the matching model getter. Nothing is cached: each call builds a fresh
     * descriptor and getter, and the value is read only when getValue runs.
     */
    public SimpleProperty tryToCreateProperty(String propertyName) {
        if (propertyName.equals("addDataDiskTips")) {
            // CharSequence, because the model returns text parsed by Html.fromHtml. The flags mark
            // the property as readable and not writable, and no setter is overridden, so bindings
            // can only read it.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(CharSequence.class, propertyName, true, false);
            AbstractGetSet abstractGetSet = new AbstractGetSet(propertyDescriptor) {
                public final Object getValue() {
                    return EcsBuyMoreSettingModelNew$$PM.this.presentationModel.getAddDataDiskTips();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, abstractGetSet);
        } else if (propertyName.equals("addDataDiskVis")) {
            // getAddDataDiskVis returns a primitive boolean that autoboxes on return. The
            // is-prefixed getters below are boxed explicitly with Boolean.valueOf; both forms
            // yield a Boolean, matching the descriptor type.
            PropertyDescriptor propertyDescriptor2 = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet abstractGetSet2 = new AbstractGetSet(propertyDescriptor2) {
                public final Object getValue() {
                    return EcsBuyMoreSettingModelNew$$PM.this.presentationModel.getAddDataDiskVis();
                }
            };
            return new SimpleProperty(this, propertyDescriptor2, abstractGetSet2);
        } else if (propertyName.equals("bandwidthPrice")) {
            // Declared as String, not CharSequence. The model returns an empty string when no
            // bandwidth price is known, and formatted resource text otherwise.
            PropertyDescriptor propertyDescriptor3 = createPropertyDescriptor(String.class, propertyName, true, false);
            AbstractGetSet abstractGetSet3 = new AbstractGetSet(propertyDescriptor3) {
                public final Object getValue() {
                    return EcsBuyMoreSettingModelNew$$PM.this.presentationModel.getBandwidthPrice();
                }
            };
            return new SimpleProperty(this, propertyDescriptor3, abstractGetSet3);
        } else if (propertyName.equals("bandwidthPriceVis")) {
            PropertyDescriptor propertyDescriptor4 = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet abstractGetSet4 = new AbstractGetSet(propertyDescriptor4) {
                public final Object getValue() {
                    return Boolean.valueOf(EcsBuyMoreSettingModelNew$$PM.this.presentationModel.isBandwidthPriceVis());
                }
            };
            return new SimpleProperty(this, propertyDescriptor4, abstractGetSet4);
        } else if (propertyName.equals("bandwidthType")) {
            PropertyDescriptor propertyDescriptor5 = createPropertyDescriptor(CharSequence.class, propertyName, true, false);
            // The type name, the bandwidth value and the unit joined as text, or empty when no
            // bandwidth type is selected.
            AbstractGetSet abstractGetSet5 = new AbstractGetSet(propertyDescriptor5) {
                public final Object getValue() {
                    return EcsBuyMoreSettingModelNew$$PM.this.presentationModel.getBandwidthType();
                }
            };
            return new SimpleProperty(this, propertyDescriptor5, abstractGetSet5);
        } else if (propertyName.equals("containerVis")) {
            // True once at least one data disk is held by the model, so the disk list area stays
            // hidden while it is empty.
            PropertyDescriptor propertyDescriptor6 = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet abstractGetSet6 = new AbstractGetSet(propertyDescriptor6) {
                public final Object getValue() {
                    return Boolean.valueOf(EcsBuyMoreSettingModelNew$$PM.this.presentationModel.isContainerVis());
                }
            };
            return new SimpleProperty(this, propertyDescriptor6, abstractGetSet6);
        } else if (propertyName.equals("dataDiskCategories")) {
            // Declared with the raw List type. The value is the model's own category list field,
            // returned without copying.
            PropertyDescriptor propertyDescriptor7 = createPropertyDescriptor(List.class, propertyName, true, false);
            AbstractGetSet abstractGetSet7 = new AbstractGetSet(propertyDescriptor7) {
                public final Object getValue() {
                    return EcsBuyMoreSettingModelNew$$PM.this.presentationModel.getDataDiskCategories();
                }
            };
            return new SimpleProperty(this, propertyDescriptor7, abstractGetSet7);
        } else if (propertyName.equals("defaultBandwidth")) {
            // The int getters are boxed to Integer here to match the Integer type in the
            // descriptor.
            PropertyDescriptor propertyDescriptor8 = createPropertyDescriptor(Integer.class, propertyName, true, false);
            AbstractGetSet abstractGetSet8 = new AbstractGetSet(propertyDescriptor8) {
                public final Object getValue() {
                    return Integer.valueOf(EcsBuyMoreSettingModelNew$$PM.this.presentationModel.getDefaultBandwidth());
                }
            };
            return new SimpleProperty(this, propertyDescriptor8, abstractGetSet8);
        } else if (propertyName.equals("defaultQuantity")) {
            PropertyDescriptor propertyDescriptor9 = createPropertyDescriptor(Integer.class, propertyName, true, false);
            AbstractGetSet abstractGetSet9 = new AbstractGetSet(propertyDescriptor9) {
                public final Object getValue() {
                    return Integer.valueOf(EcsBuyMoreSettingModelNew$$PM.this.presentationModel.getDefaultQuantity());
                }
            };
            return new SimpleProperty(this, propertyDescriptor9, abstractGetSet9);
        } else if (propertyName.equals("defaultsystemDiskRam")) {
            // The lower-case s in defaultsystemDiskRam must match the name in propertyNames and
            // the name the model refreshes, since String.equals is case-sensitive.
            PropertyDescriptor propertyDescriptor10 = createPropertyDescriptor(Integer.class, propertyName, true, false);
            AbstractGetSet abstractGetSet10 = new AbstractGetSet(propertyDescriptor10) {
                public final Object getValue() {
                    return Integer.valueOf(EcsBuyMoreSettingModelNew$$PM.this.presentationModel.getDefaultsystemDiskRam());
                }
            };
            return new SimpleProperty(this, propertyDescriptor10, abstractGetSet10);
        } else if (propertyName.equals("durationDesc")) {
            PropertyDescriptor propertyDescriptor11 = createPropertyDescriptor(CharSequence.class, propertyName, true, false);
            AbstractGetSet abstractGetSet11 = new AbstractGetSet(propertyDescriptor11) {
                public final Object getValue() {
                    return EcsBuyMoreSettingModelNew$$PM.this.presentationModel.getDurationDesc();
                }
            };
            return new SimpleProperty(this, propertyDescriptor11, abstractGetSet11);
        } else if (propertyName.equals("enquiryLoadingVis")) {
            // True while an enquiry is running, because the model returns the negation of its
            // finished flag.
            PropertyDescriptor propertyDescriptor12 = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet abstractGetSet12 = new AbstractGetSet(propertyDescriptor12) {
                public final Object getValue() {
                    return Boolean.valueOf(EcsBuyMoreSettingModelNew$$PM.this.presentationModel.isEnquiryLoadingVis());
                }
            };
            return new SimpleProperty(this, propertyDescriptor12, abstractGetSet12);
        } else if (propertyName.equals("maxBandwidth")) {
            // When no bandwidth type is selected, the model returns Integer.MAX_VALUE here, so a
            // bound limit can be that large.
            PropertyDescriptor propertyDescriptor13 = createPropertyDescriptor(Integer.class, propertyName, true, false);
            AbstractGetSet abstractGetSet13 = new AbstractGetSet(propertyDescriptor13) {
                public final Object getValue() {
                    return Integer.valueOf(EcsBuyMoreSettingModelNew$$PM.this.presentationModel.getMaxBandwidth());
                }
            };
            return new SimpleProperty(this, propertyDescriptor13, abstractGetSet13);
        } else if (propertyName.equals("maxQuantity")) {
            PropertyDescriptor propertyDescriptor14 = createPropertyDescriptor(Integer.class, propertyName, true, false);
            AbstractGetSet abstractGetSet14 = new AbstractGetSet(propertyDescriptor14) {
                public final Object getValue() {
                    return Integer.valueOf(EcsBuyMoreSettingModelNew$$PM.this.presentationModel.getMaxQuantity());
                }
            };
            return new SimpleProperty(this, propertyDescriptor14, abstractGetSet14);
        } else if (propertyName.equals("maxSystemDiskRam")) {
            PropertyDescriptor propertyDescriptor15 = createPropertyDescriptor(Integer.class, propertyName, true, false);
            AbstractGetSet abstractGetSet15 = new AbstractGetSet(propertyDescriptor15) {
                public final Object getValue() {
                    return Integer.valueOf(EcsBuyMoreSettingModelNew$$PM.this.presentationModel.getMaxSystemDiskRam());
                }
            };
            return new SimpleProperty(this, propertyDescriptor15, abstractGetSet15);
        } else if (propertyName.equals("minBandwidth")) {
            PropertyDescriptor propertyDescriptor16 = createPropertyDescriptor(Integer.class, propertyName, true, false);
            AbstractGetSet abstractGetSet16 = new AbstractGetSet(propertyDescriptor16) {
                public final Object getValue() {
                    return Integer.valueOf(EcsBuyMoreSettingModelNew$$PM.this.presentationModel.getMinBandwidth());
                }
            };
            return new SimpleProperty(this, propertyDescriptor16, abstractGetSet16);
        } else if (propertyName.equals("minQuantity")) {
            PropertyDescriptor propertyDescriptor17 = createPropertyDescriptor(Integer.class, propertyName, true, false);
            AbstractGetSet abstractGetSet17 = new AbstractGetSet(propertyDescriptor17) {
                public final Object getValue() {
                    return Integer.valueOf(EcsBuyMoreSettingModelNew$$PM.this.presentationModel.getMinQuantity());
                }
            };
            return new SimpleProperty(this, propertyDescriptor17, abstractGetSet17);
        } else if (propertyName.equals("minSystemDiskRam")) {
            // Reads the processer's current system disk category on every call rather than a model
            // field, so the limit follows the processer each time it is read.
            PropertyDescriptor propertyDescriptor18 = createPropertyDescriptor(Integer.class, propertyName, true, false);
            AbstractGetSet abstractGetSet18 = new AbstractGetSet(propertyDescriptor18) {
                public final Object getValue() {
                    return Integer.valueOf(EcsBuyMoreSettingModelNew$$PM.this.presentationModel.getMinSystemDiskRam());
                }
            };
            return new SimpleProperty(this, propertyDescriptor18, abstractGetSet18);
        } else if (propertyName.equals("networkType")) {
            // Empty text when no network type is known. A refresh of this name also refreshes
            // vpcSelected through propertyDependencies.
            PropertyDescriptor propertyDescriptor19 = createPropertyDescriptor(CharSequence.class, propertyName, true, false);
            AbstractGetSet abstractGetSet19 = new AbstractGetSet(propertyDescriptor19) {
                public final Object getValue() {
                    return EcsBuyMoreSettingModelNew$$PM.this.presentationModel.getNetworkType();
                }
            };
            return new SimpleProperty(this, propertyDescriptor19, abstractGetSet19);
        } else if (propertyName.equals("price")) {
            // Formatted through a resource string when a price exists, otherwise empty; the model
            // refreshes it after each completed enquiry.
            PropertyDescriptor propertyDescriptor20 = createPropertyDescriptor(String.class, propertyName, true, false);
            AbstractGetSet abstractGetSet20 = new AbstractGetSet(propertyDescriptor20) {
                public final Object getValue() {
                    return EcsBuyMoreSettingModelNew$$PM.this.presentationModel.getPrice();
                }
            };
            return new SimpleProperty(this, propertyDescriptor20, abstractGetSet20);
        } else if (propertyName.equals("quantityHint")) {
            // Built from the current minimum and maximum quantity each time it is read.
            PropertyDescriptor propertyDescriptor21 = createPropertyDescriptor(CharSequence.class, propertyName, true, false);
            AbstractGetSet abstractGetSet21 = new AbstractGetSet(propertyDescriptor21) {
                public final Object getValue() {
                    return EcsBuyMoreSettingModelNew$$PM.this.presentationModel.getQuantityHint();
                }
            };
            return new SimpleProperty(this, propertyDescriptor21, abstractGetSet21);
        } else if (propertyName.equals("securityArrowVisibility")) {
            // True only when there is more than one security group to choose from, the same rule
            // as the VPC and switch arrow properties.
            PropertyDescriptor propertyDescriptor22 = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet abstractGetSet22 = new AbstractGetSet(propertyDescriptor22) {
                public final Object getValue() {
                    return Boolean.valueOf(EcsBuyMoreSettingModelNew$$PM.this.presentationModel.isSecurityArrowVisibility());
                }
            };
            return new SimpleProperty(this, propertyDescriptor22, abstractGetSet22);
        } else if (propertyName.equals("securityDesc")) {
            PropertyDescriptor propertyDescriptor23 = createPropertyDescriptor(CharSequence.class, propertyName, true, false);
            AbstractGetSet abstractGetSet23 = new AbstractGetSet(propertyDescriptor23) {
                public final Object getValue() {
                    return EcsBuyMoreSettingModelNew$$PM.this.presentationModel.getSecurityDesc();
                }
            };
            return new SimpleProperty(this, propertyDescriptor23, abstractGetSet23);
        } else if (propertyName.equals("submitEnable")) {
            // True only with a known network type, a finished and successful enquiry, and
            // submission allowed. The model refreshes this name whenever any of these change.
            PropertyDescriptor propertyDescriptor24 = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet abstractGetSet24 = new AbstractGetSet(propertyDescriptor24) {
                public final Object getValue() {
                    return Boolean.valueOf(EcsBuyMoreSettingModelNew$$PM.this.presentationModel.isSubmitEnable());
                }
            };
            return new SimpleProperty(this, propertyDescriptor24, abstractGetSet24);
        } else if (propertyName.equals("switchArrowVisibility")) {
            PropertyDescriptor propertyDescriptor25 = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet abstractGetSet25 = new AbstractGetSet(propertyDescriptor25) {
                public final Object getValue() {
                    return Boolean.valueOf(EcsBuyMoreSettingModelNew$$PM.this.presentationModel.isSwitchArrowVisibility());
                }
            };
            return new SimpleProperty(this, propertyDescriptor25, abstractGetSet25);
        } else if (propertyName.equals("switchDesc")) {
            // When submission is not allowed, this is a fixed text, whatever switch is selected.
            PropertyDescriptor propertyDescriptor26 = createPropertyDescriptor(CharSequence.class, propertyName, true, false);
            AbstractGetSet abstractGetSet26 = new AbstractGetSet(propertyDescriptor26) {
                public final Object getValue() {
                    return EcsBuyMoreSettingModelNew$$PM.this.presentationModel.getSwitchDesc();
                }
            };
            return new SimpleProperty(this, propertyDescriptor26, abstractGetSet26);
        } else if (propertyName.equals("switchEnable")) {
            // The same flag as the model's submission permission, so the switch row and the submit
            // button are gated together.
            PropertyDescriptor propertyDescriptor27 = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet abstractGetSet27 = new AbstractGetSet(propertyDescriptor27) {
                public final Object getValue() {
                    return Boolean.valueOf(EcsBuyMoreSettingModelNew$$PM.this.presentationModel.isSwitchEnable());
                }
            };
            return new SimpleProperty(this, propertyDescriptor27, abstractGetSet27);
        } else if (propertyName.equals("systemDiskType")) {
            // The system disk category name and size in GB, or empty when no category is set.
            PropertyDescriptor propertyDescriptor28 = createPropertyDescriptor(CharSequence.class, propertyName, true, false);
            AbstractGetSet abstractGetSet28 = new AbstractGetSet(propertyDescriptor28) {
                public final Object getValue() {
                    return EcsBuyMoreSettingModelNew$$PM.this.presentationModel.getSystemDiskType();
                }
            };
            return new SimpleProperty(this, propertyDescriptor28, abstractGetSet28);
        } else if (propertyName.equals("vpcArrowVisibility")) {
            PropertyDescriptor propertyDescriptor29 = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet abstractGetSet29 = new AbstractGetSet(propertyDescriptor29) {
                public final Object getValue() {
                    return Boolean.valueOf(EcsBuyMoreSettingModelNew$$PM.this.presentationModel.isVpcArrowVisibility());
                }
            };
            return new SimpleProperty(this, propertyDescriptor29, abstractGetSet29);
        } else if (propertyName.equals("vpcDesc")) {
            // Falls back from the VPC name to its id, and to a default text when none is selected.
            PropertyDescriptor propertyDescriptor30 = createPropertyDescriptor(CharSequence.class, propertyName, true, false);
            AbstractGetSet abstractGetSet30 = new AbstractGetSet(propertyDescriptor30) {
                public final Object getValue() {
                    return EcsBuyMoreSettingModelNew$$PM.this.presentationModel.getVpcDesc();
                }
            };
            return new SimpleProperty(this, propertyDescriptor30, abstractGetSet30);
        } else if (propertyName.equals("vpcSelected")) {
            // The only property with a declared dependency; see propertyDependencies.
            PropertyDescriptor propertyDescriptor31 = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet abstractGetSet31 = new AbstractGetSet(propertyDescriptor31) {
                public final Object getValue() {
                    return Boolean.valueOf(EcsBuyMoreSettingModelNew$$PM.this.presentationModel.isVpcSelected());
                }
            };
            return new SimpleProperty(this, propertyDescriptor31, abstractGetSet31);
        } else {
            // Unknown names, including any spelling with different case, yield null, meaning the
            // name is not a property of this model.
            return null;
        }
    }

    public DataSetProperty tryToCreateDataSetProperty(String propertyName) {
        // Always null, consistent with the empty dataSetPropertyNames.
        return null;
    }

    /**
     * Builds each candidate descriptor again and compares it with equals against the requested
     * one, so both the name and the parameter types must match. The first match returns a Function
     * that unpacks args and calls the model. Functions for void model methods return null.
     */
    public Function tryToCreateFunction(MethodDescriptor methodDescriptor) {
        if (methodDescriptor.equals(createMethodDescriptor("doEnquiry"))) {
            return new Function() {
                public final Object call(Object... args) {
                    EcsBuyMoreSettingModelNew$$PM.this.presentationModel.doEnquiry();
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("enquiryFailed"))) {
            return new Function() {
                public final Object call(Object... args) {
                    EcsBuyMoreSettingModelNew$$PM.this.presentationModel.enquiryFailed();
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("enquiryStart"))) {
            return new Function() {
                public final Object call(Object... args) {
                    EcsBuyMoreSettingModelNew$$PM.this.presentationModel.enquiryStart();
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("errorLoading", String.class))) {
            return new Function() {
                public final Object call(Object... args) {
                    // The single declared argument arrives as args[0] and is cast to the declared
                    // parameter type.
                    EcsBuyMoreSettingModelNew$$PM.this.presentationModel.errorLoading((String) args[0]);
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("finishLoading"))) {
            return new Function() {
                public final Object call(Object... args) {
                    EcsBuyMoreSettingModelNew$$PM.this.presentationModel.finishLoading();
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("getDiskRestrictWithCategoryValue", String.class))) {
            return new Function() {
                public final Object call(Object... args) {
                    // The only function whose result is passed back: the disk restriction for the
                    // given category value, or null when the model has no processer.
                    return EcsBuyMoreSettingModelNew$$PM.this.presentationModel.getDiskRestrictWithCategoryValue((String) args[0]);
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("instanceTypeInited", EcsBaseNameValueEntity.class))) {
            return new Function() {
                public final Object call(Object... args) {
                    // The model's instanceTypeInited has an empty body, so this call changes
                    // nothing.
                    EcsBuyMoreSettingModelNew$$PM.this.presentationModel.instanceTypeInited((EcsBaseNameValueEntity) args[0]);
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("onActivityDestroy", Activity.class))) {
            return new Function() {
                public final Object call(Object... args) {
                    // Destroy reaches the model's override, which runs the base handling and then
                    // unregisters the model from the shared processer. Pause, resume, start and
                    // stop below are forwarded the same way, each with the Activity as the only
                    // argument.
                    EcsBuyMoreSettingModelNew$$PM.this.presentationModel.onActivityDestroy((Activity) args[0]);
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("onActivityPause", Activity.class))) {
            return new Function() {
                public final Object call(Object... args) {
                    EcsBuyMoreSettingModelNew$$PM.this.presentationModel.onActivityPause((Activity) args[0]);
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("onActivityResume", Activity.class))) {
            return new Function() {
                public final Object call(Object... args) {
                    EcsBuyMoreSettingModelNew$$PM.this.presentationModel.onActivityResume((Activity) args[0]);
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("onActivityStart", Activity.class))) {
            return new Function() {
                public final Object call(Object... args) {
                    EcsBuyMoreSettingModelNew$$PM.this.presentationModel.onActivityStart((Activity) args[0]);
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("onActivityStop", Activity.class))) {
            return new Function() {
                public final Object call(Object... args) {
                    EcsBuyMoreSettingModelNew$$PM.this.presentationModel.onActivityStop((Activity) args[0]);
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("onAddDataDiskClick"))) {
            return new Function() {
                public final Object call(Object... args) {
                    EcsBuyMoreSettingModelNew$$PM.this.presentationModel.onAddDataDiskClick();
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("onBack"))) {
            return new Function() {
                public final Object call(Object... args) {
                    EcsBuyMoreSettingModelNew$$PM.this.presentationModel.onBack();
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("onBandwidthTypeClick"))) {
            return new Function() {
                public final Object call(Object... args) {
                    EcsBuyMoreSettingModelNew$$PM.this.presentationModel.onBandwidthTypeClick();
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("onDurationClick"))) {
            return new Function() {
                public final Object call(Object... args) {
                    EcsBuyMoreSettingModelNew$$PM.this.presentationModel.onDurationClick();
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("onQuantityTextChanged", NumberChangeEvent.class))) {
            return new Function() {
                public final Object call(Object... args) {
                    // The event may be null; the model then falls back to the processer's minimum
                    // order number.
                    EcsBuyMoreSettingModelNew$$PM.this.presentationModel.onQuantityTextChanged((NumberChangeEvent) args[0]);
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("onSecurityGroupsClick"))) {
            return new Function() {
                public final Object call(Object... args) {
                    EcsBuyMoreSettingModelNew$$PM.this.presentationModel.onSecurityGroupsClick();
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("onSubmit"))) {
            return new Function() {
                public final Object call(Object... args) {
                    EcsBuyMoreSettingModelNew$$PM.this.presentationModel.onSubmit();
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("onSwitchClick"))) {
            return new Function() {
                public final Object call(Object... args) {
                    EcsBuyMoreSettingModelNew$$PM.this.presentationModel.onSwitchClick();
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("onSystemDiskClick"))) {
            return new Function() {
                public final Object call(Object... args) {
                    EcsBuyMoreSettingModelNew$$PM.this.presentationModel.onSystemDiskClick();
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("onVpcClick"))) {
            return new Function() {
                public final Object call(Object... args) {
                    EcsBuyMoreSettingModelNew$$PM.this.presentationModel.onVpcClick();
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("orderCompleted", String.class))) {
            return new Function() {
                public final Object call(Object... args) {
                    // orderCompleted has an empty body in the model, so binding it has no visible
                    // effect.
                    EcsBuyMoreSettingModelNew$$PM.this.presentationModel.orderCompleted((String) args[0]);
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("startLoading"))) {
            return new Function() {
                public final Object call(Object... args) {
                    EcsBuyMoreSettingModelNew$$PM.this.presentationModel.startLoading();
                    return null;
                }
            };
        } else {
            // A descriptor not matched above, such as a known name with other parameter types,
            // yields null.
            return null;
        }
    }
}
