/*
 * Connects EcsBuyMoreSettingModelNew to the RoboBinding presentation model framework. The
 * framework first reads the property names, event descriptors and dependencies. It then asks
 * tryToCreateProperty for one property name at a time and tryToCreateFunction for one event
 * descriptor at a time. Each property is a read-only SimpleProperty whose getter calls the
 * matching model getter. Each event is a Function that casts its argument array and forwards the
 * call to the model method. The only state held here is the wrapped model, so every read returns
 * the model's current field values.
 */
package com.alibaba.aliyun.presentationModel.products.ecs;

import android.app.Activity;

import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.newapi.EcsBaseMinMaxEntity;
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
 * Each name in propertyNames needs a matching branch in tryToCreateProperty, and each descriptor
 * in eventMethods needs a matching branch in tryToCreateFunction, with the same spelling and
 * parameter types. If a branch is missing, the lookup falls through to null for that name.
 */
public class EcsBuyMoreSettingModelNew$$PM extends AbstractPresentationModelObject {
    /**
     * The model that every getter and Function reads from or calls into. It is set once in the
     * constructor and never replaced, so all bindings share one model instance.
     */
    final EcsBuyMoreSettingModelNew presentationModel;
    
    public  EcsBuyMoreSettingModelNew$$PM(EcsBuyMoreSettingModelNew presentationModel) {
        // The same model goes to the base class, and a typed reference is also kept here, so the
        // anonymous getters and Functions can call model methods without casting.
        super(presentationModel);
        this.presentationModel = presentationModel;
    }
    
    public Set<String> propertyNames() {
        // The names the view layout may bind to. Spelling must match the tryToCreateProperty
        // branches exactly, including the lowercase s in defaultsystemDiskRam, because the
        // branches compare with String.equals.
        return Sets.newHashSet("addDataDiskTips", "addDataDiskVis", "bandwidthPrice", "bandwidthPriceVis", "bandwidthType", "containerVis", "dataDiskCategories", "defaultBandwidth", "defaultQuantity", "defaultsystemDiskRam", "durationDesc", "enquiryLoadingVis", "maxBandwidth", "maxQuantity", "maxSystemDiskRam", "minBandwidth", "minQuantity", "minSystemDiskRam", "networkType", "price", "quantityHint", "securityArrowVisibility", "securityDesc", "submitEnable", "switchArrowVisibility", "switchDesc", "switchEnable", "systemDiskType", "vpcArrowVisibility", "vpcDesc", "vpcSelected");
    }

    public Set<String> dataSetPropertyNames() {
        // The set is empty, so no property is bound as a data set. dataDiskCategories is offered
        // as a plain List property instead, and tryToCreateDataSetProperty agrees by returning
        // null for every name.
        return Sets.newHashSet();
    }

    public Set<MethodDescriptor> eventMethods() {
        // Each descriptor is a method name plus its parameter types. The lifecycle entries take an
        // Activity. errorLoading and orderCompleted take a String, and the two restriction lookups
        // take a category value String. A binding that names an event with other parameter types
        // does not match any of these.
        return Sets.newHashSet(
                createMethodDescriptor("doEnquiry"),
                createMethodDescriptor("enquiryFailed"),
                createMethodDescriptor("enquiryStart"),
                createMethodDescriptor("errorLoading", String.class),
                createMethodDescriptor("finishLoading"),
                createMethodDescriptor("getDiskRestrictWithCategoryValue", String.class),
                createMethodDescriptor("getSystemRestrictWithCategoryValue", String.class),
                createMethodDescriptor("instanceTypeInited", EcsBaseNameValueEntity.class),
                createMethodDescriptor("onActivityDestroy", Activity.class),
                createMethodDescriptor("onActivityPause", Activity.class),
                createMethodDescriptor("onActivityResume", Activity.class),
                createMethodDescriptor("onActivityStart", Activity.class),
                createMethodDescriptor("onActivityStop", Activity.class),
                createMethodDescriptor("onAddDataDiskClick"),
                createMethodDescriptor("onBack"),
                createMethodDescriptor("onBandwidthTypeClick"),
                createMethodDescriptor("onDurationClick"),
                createMethodDescriptor("onQuantityTextChanged", NumberChangeEvent.class),
                createMethodDescriptor("onSecurityGroupsClick"),
                createMethodDescriptor("onSubmit"),
                createMethodDescriptor("onSwitchClick"),
                createMethodDescriptor("onSystemDiskClick"),
                createMethodDescriptor("onVpcClick"),
                createMethodDescriptor("orderCompleted", String.class),
                createMethodDescriptor("startLoading")
        );
    }

    public Map<String, Set<String>> propertyDependencies() {
        Map<String, Set<String>> map = Maps.newHashMap();
        // Mirrors the DependsOnStateOf annotation on isVpcSelected. A refresh of networkType also
        // re-reads vpcSelected, which lets networkTypeInited update both while refreshing only
        // networkType.
        map.put("vpcSelected", Sets.newHashSet("networkType"));
        return map;
    }

    /**
     * Compares the requested descriptor with each known event using equals, so the name and the
     * parameter types must both agree. Every match builds a new Function. An unmatched descriptor
     * returns null.
     */
    public Function tryToCreateFunction(MethodDescriptor methodDescriptor) {
        // In the model, doEnquiry asks the shared manager for a price only while a network type is
        // set; with no network type it does nothing.
        if( methodDescriptor.equals( createMethodDescriptor("doEnquiry") ) ) {
            return new Function() {
                public Object call(Object...args) {
                    presentationModel.doEnquiry();
                    return null;
                }
            };
        }
        // enquiryFailed and enquiryStart set the enquiry flags that feed submitEnable and
        // enquiryLoadingVis, and they refresh both properties themselves.
        if( methodDescriptor.equals( createMethodDescriptor("enquiryFailed") ) ) {
            return new Function() {
                public Object call(Object...args) {
                    presentationModel.enquiryFailed();
                    return null;
                }
            };
        }
        if( methodDescriptor.equals( createMethodDescriptor("enquiryStart") ) ) {
            return new Function() {
                public Object call(Object...args) {
                    presentationModel.enquiryStart();
                    return null;
                }
            };
        }
        // args[0] is cast to String, so a caller that passes another type gets a
        // ClassCastException at this cast. The model's errorLoading stops the loading display and
        // leaves the page.
        if( methodDescriptor.equals( createMethodDescriptor("errorLoading", String.class) ) ) {
            return new Function() {
                public Object call(Object...args) {
                    presentationModel.errorLoading((java.lang.String) args[0]);
                    return null;
                }
            };
        }
        // finishLoading and startLoading forward straight to the view's loading display.
        if( methodDescriptor.equals( createMethodDescriptor("finishLoading") ) ) {
            return new Function() {
                public Object call(Object...args) {
                    presentationModel.finishLoading();
                    return null;
                }
            };
        }
        // Unlike most events, this Function returns a value: the model's min/max entity for a
        // data-disk category value. It is null when the model has no manager.
        if( methodDescriptor.equals( createMethodDescriptor("getDiskRestrictWithCategoryValue", String.class) ) ) {
            return new Function() {
                public Object call(Object...args) {
                    EcsBaseMinMaxEntity result = presentationModel.getDiskRestrictWithCategoryValue((java.lang.String) args[0]);
                    return result;
                }
            };
        }
        // Same as the data-disk lookup, but for a system-disk category value. The manager's
        // restriction is returned unchanged.
        if( methodDescriptor.equals( createMethodDescriptor("getSystemRestrictWithCategoryValue", String.class) ) ) {
            return new Function() {
                public Object call(Object...args) {
                    EcsBaseMinMaxEntity result = presentationModel.getSystemRestrictWithCategoryValue((java.lang.String) args[0]);
                    return result;
                }
            };
        }
        if( methodDescriptor.equals( createMethodDescriptor("instanceTypeInited", EcsBaseNameValueEntity.class) ) ) {
            return new Function() {
                public Object call(Object...args) {
                    presentationModel.instanceTypeInited((EcsBaseNameValueEntity) args[0]);
                    return null;
                }
            };
        }
        // The model calls the base handler and then unregisters from the manager's settings and
        // order listeners. After this call no further manager callbacks reach it.
        if( methodDescriptor.equals( createMethodDescriptor("onActivityDestroy", Activity.class) ) ) {
            return new Function() {
                public Object call(Object...args) {
                    presentationModel.onActivityDestroy((android.app.Activity) args[0]);
                    return null;
                }
            };
        }
        // The pause, resume, start and stop entries reach handlers inherited from
        // AbstractActivityModel. Of the lifecycle handlers, the model overrides only
        // onActivityCreate and onActivityDestroy.
        if( methodDescriptor.equals( createMethodDescriptor("onActivityPause", Activity.class) ) ) {
            return new Function() {
                public Object call(Object...args) {
                    presentationModel.onActivityPause((android.app.Activity) args[0]);
                    return null;
                }
            };
        }
        if( methodDescriptor.equals( createMethodDescriptor("onActivityResume", Activity.class) ) ) {
            return new Function() {
                public Object call(Object...args) {
                    presentationModel.onActivityResume((android.app.Activity) args[0]);
                    return null;
                }
            };
        }
        if( methodDescriptor.equals( createMethodDescriptor("onActivityStart", Activity.class) ) ) {
            return new Function() {
                public Object call(Object...args) {
                    presentationModel.onActivityStart((android.app.Activity) args[0]);
                    return null;
                }
            };
        }
        if( methodDescriptor.equals( createMethodDescriptor("onActivityStop", Activity.class) ) ) {
            return new Function() {
                public Object call(Object...args) {
                    presentationModel.onActivityStop((android.app.Activity) args[0]);
                    return null;
                }
            };
        }
        // Opens a new data-disk dialog only when the network is connected and at least one
        // data-disk category exists. Without a network it shows a toast instead.
        if( methodDescriptor.equals( createMethodDescriptor("onAddDataDiskClick") ) ) {
            return new Function() {
                public Object call(Object...args) {
                    presentationModel.onAddDataDiskClick();
                    return null;
                }
            };
        }
        // Goes straight to the view's back handling, with no model state changed.
        if( methodDescriptor.equals( createMethodDescriptor("onBack") ) ) {
            return new Function() {
                public Object call(Object...args) {
                    presentationModel.onBack();
                    return null;
                }
            };
        }
        // Opens the bandwidth grid with the current bandwidth type preselected, unless the network
        // is disconnected, in which case only a toast appears.
        if( methodDescriptor.equals( createMethodDescriptor("onBandwidthTypeClick") ) ) {
            return new Function() {
                public Object call(Object...args) {
                    presentationModel.onBandwidthTypeClick();
                    return null;
                }
            };
        }
        // If no durations are loaded yet, the model remembers the tap and clears the manager's
        // duration. Otherwise it shows the duration picker at the current selection.
        if( methodDescriptor.equals( createMethodDescriptor("onDurationClick") ) ) {
            return new Function() {
                public Object call(Object...args) {
                    presentationModel.onDurationClick();
                    return null;
                }
            };
        }
        // A null event, or a NumberFormatException thrown while reading the event, falls back to
        // the manager's minimum quantity before the amount is passed to the manager.
        if( methodDescriptor.equals( createMethodDescriptor("onQuantityTextChanged", NumberChangeEvent.class) ) ) {
            return new Function() {
                public Object call(Object...args) {
                    presentationModel.onQuantityTextChanged((NumberChangeEvent) args[0]);
                    return null;
                }
            };
        }
        // Does nothing at all when the security group list is null or empty. Otherwise it checks
        // the network before showing the picker.
        if( methodDescriptor.equals( createMethodDescriptor("onSecurityGroupsClick") ) ) {
            return new Function() {
                public Object call(Object...args) {
                    presentationModel.onSecurityGroupsClick();
                    return null;
                }
            };
        }
        // When connected, hides the soft keyboard and hands over to the view's order confirmation.
        // It does not check submitEnable itself.
        if( methodDescriptor.equals( createMethodDescriptor("onSubmit") ) ) {
            return new Function() {
                public Object call(Object...args) {
                    presentationModel.onSubmit();
                    return null;
                }
            };
        }
        // The switch and VPC pickers reset their highlighted row to the current selection before
        // they are shown.
        if( methodDescriptor.equals( createMethodDescriptor("onSwitchClick") ) ) {
            return new Function() {
                public Object call(Object...args) {
                    presentationModel.onSwitchClick();
                    return null;
                }
            };
        }
        // Shows the system-disk grid only when the manager reports a size restriction.
        if( methodDescriptor.equals( createMethodDescriptor("onSystemDiskClick") ) ) {
            return new Function() {
                public Object call(Object...args) {
                    presentationModel.onSystemDiskClick();
                    return null;
                }
            };
        }
        if( methodDescriptor.equals( createMethodDescriptor("onVpcClick") ) ) {
            return new Function() {
                public Object call(Object...args) {
                    presentationModel.onVpcClick();
                    return null;
                }
            };
        }
        // The String argument is cast like the other single-argument events.
        if( methodDescriptor.equals( createMethodDescriptor("orderCompleted", String.class) ) ) {
            return new Function() {
                public Object call(Object...args) {
                    presentationModel.orderCompleted((java.lang.String) args[0]);
                    return null;
                }
            };
        }
        // Forwards to the view, which shows its loading state.
        if( methodDescriptor.equals( createMethodDescriptor("startLoading") ) ) {
            return new Function() {
                public Object call(Object...args) {
                    presentationModel.startLoading();
                    return null;
                }
            };
        }
        // Reached when no descriptor matched, so the caller gets no Function for it.
        return null;
    }

    /**
     * Builds one property on demand for the given name. Each branch declares the property type,
     * creates a getter that reads the model on every call, and wraps both in a SimpleProperty.
     * Unknown names return null.
     */
    @SuppressWarnings("unchecked")
    public SimpleProperty tryToCreateProperty(String propertyName) {
        if( propertyName.equals("addDataDiskTips") ) {
            // The two flags declare the property readable and not writable, so bound views show
            // the value but do not write it back into the model.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(CharSequence.class, propertyName, true, false);
            // Only getValue is overridden. The int and boolean model getters are autoboxed to the
            // Integer and Boolean types that the descriptors declare.
            AbstractGetSet<?> getSet = new AbstractGetSet(propertyDescriptor) {
                
                @Override
                public Object getValue() {
                    return presentationModel.getAddDataDiskTips();
                }
            };
            // The descriptor and getter are tied to this object, which owns every property it
            // creates.
            return new SimpleProperty(this, propertyDescriptor, getSet);

        }
        // false once the held data-disk count reaches the manager's maximum; set true again when a
        // disk is removed.
        if( propertyName.equals("addDataDiskVis") ) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet<?> getSet = new AbstractGetSet(propertyDescriptor) {
                
                @Override
                public Object getValue() {
                    return presentationModel.getAddDataDiskVis();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);

        }
        // Empty until an enquiry returns a bandwidth price. After that it is the formatted price
        // with its unit suffix appended.
        if( propertyName.equals("bandwidthPrice") ) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, false);
            AbstractGetSet<?> getSet = new AbstractGetSet(propertyDescriptor) {
                
                @Override
                public Object getValue() {
                    return presentationModel.getBandwidthPrice();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);

        }
        // true only when the most recent completed enquiry carried a bandwidth price.
        if( propertyName.equals("bandwidthPriceVis") ) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet<?> getSet = new AbstractGetSet(propertyDescriptor) {
                
                @Override
                public Object getValue() {
                    return presentationModel.isBandwidthPriceVis();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);

        }
        // The type name, a space, the bandwidth and M, for example "T 5M". It is empty when no
        // type is selected.
        if( propertyName.equals("bandwidthType") ) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(CharSequence.class, propertyName, true, false);
            AbstractGetSet<?> getSet = new AbstractGetSet(propertyDescriptor) {
                
                @Override
                public Object getValue() {
                    return presentationModel.getBandwidthType();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);

        }
        // true while at least one data disk is held by the model.
        if( propertyName.equals("containerVis") ) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet<?> getSet = new AbstractGetSet(propertyDescriptor) {
                
                @Override
                public Object getValue() {
                    return presentationModel.isContainerVis();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);

        }
        // Declared as the raw List type. The value is the model's category list as held, which may
        // be null.
        if( propertyName.equals("dataDiskCategories") ) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(List.class, propertyName, true, false);
            AbstractGetSet<?> getSet = new AbstractGetSet(propertyDescriptor) {
                
                @Override
                public Object getValue() {
                    return presentationModel.getDataDiskCategories();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);

        }
        // The bandwidth currently chosen, which changes with each selection, not a fixed default.
        if( propertyName.equals("defaultBandwidth") ) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            AbstractGetSet<?> getSet = new AbstractGetSet(propertyDescriptor) {
                
                @Override
                public Object getValue() {
                    return presentationModel.getDefaultBandwidth();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);

        }
        // The current quantity, updated by onQuantityTextChanged and amountInited.
        if( propertyName.equals("defaultQuantity") ) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            AbstractGetSet<?> getSet = new AbstractGetSet(propertyDescriptor) {
                
                @Override
                public Object getValue() {
                    return presentationModel.getDefaultQuantity();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);

        }
        // The system-disk size currently chosen or reported by the manager.
        if( propertyName.equals("defaultsystemDiskRam") ) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            AbstractGetSet<?> getSet = new AbstractGetSet(propertyDescriptor) {
                
                @Override
                public Object getValue() {
                    return presentationModel.getDefaultsystemDiskRam();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);

        }
        // The selected duration's name, or a fixed default label when no duration is selected.
        if( propertyName.equals("durationDesc") ) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(CharSequence.class, propertyName, true, false);
            AbstractGetSet<?> getSet = new AbstractGetSet(propertyDescriptor) {
                
                @Override
                public Object getValue() {
                    return presentationModel.getDurationDesc();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);

        }
        // true between enquiryStart and the following enquiryCompleted or enquiryFailed.
        if( propertyName.equals("enquiryLoadingVis") ) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet<?> getSet = new AbstractGetSet(propertyDescriptor) {
                
                @Override
                public Object getValue() {
                    return presentationModel.isEnquiryLoadingVis();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);

        }
        // Integer.MAX_VALUE when no bandwidth restriction is known; otherwise the restriction's
        // maximum.
        if( propertyName.equals("maxBandwidth") ) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            AbstractGetSet<?> getSet = new AbstractGetSet(propertyDescriptor) {
                
                @Override
                public Object getValue() {
                    return presentationModel.getMaxBandwidth();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);

        }
        // The manager's maximum quantity; Integer.MAX_VALUE only when the model has no manager.
        if( propertyName.equals("maxQuantity") ) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            AbstractGetSet<?> getSet = new AbstractGetSet(propertyDescriptor) {
                
                @Override
                public Object getValue() {
                    return presentationModel.getMaxQuantity();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);

        }
        // Integer.MAX_VALUE when the manager reports no system-disk size restriction.
        if( propertyName.equals("maxSystemDiskRam") ) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            AbstractGetSet<?> getSet = new AbstractGetSet(propertyDescriptor) {
                
                @Override
                public Object getValue() {
                    return presentationModel.getMaxSystemDiskRam();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);

        }
        // 0 when no bandwidth restriction is known.
        if( propertyName.equals("minBandwidth") ) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            AbstractGetSet<?> getSet = new AbstractGetSet(propertyDescriptor) {
                
                @Override
                public Object getValue() {
                    return presentationModel.getMinBandwidth();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);

        }
        // The manager's minimum quantity; 1 only when the model has no manager.
        if( propertyName.equals("minQuantity") ) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            AbstractGetSet<?> getSet = new AbstractGetSet(propertyDescriptor) {
                
                @Override
                public Object getValue() {
                    return presentationModel.getMinQuantity();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);

        }
        // 0 when the manager reports no system-disk size restriction.
        if( propertyName.equals("minSystemDiskRam") ) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            AbstractGetSet<?> getSet = new AbstractGetSet(propertyDescriptor) {
                
                @Override
                public Object getValue() {
                    return presentationModel.getMinSystemDiskRam();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);

        }
        // The network type's name, or an empty string before a network type is reported.
        if( propertyName.equals("networkType") ) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(CharSequence.class, propertyName, true, false);
            AbstractGetSet<?> getSet = new AbstractGetSet(propertyDescriptor) {
                
                @Override
                public Object getValue() {
                    return presentationModel.getNetworkType();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);

        }
        // The trade price inside a currency string resource, or empty when no price is known.
        if( propertyName.equals("price") ) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, false);
            AbstractGetSet<?> getSet = new AbstractGetSet(propertyDescriptor) {
                
                @Override
                public Object getValue() {
                    return presentationModel.getPrice();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);

        }
        // A string resource filled with the current minimum and maximum quantity, given as text.
        if( propertyName.equals("quantityHint") ) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(CharSequence.class, propertyName, true, false);
            AbstractGetSet<?> getSet = new AbstractGetSet(propertyDescriptor) {
                
                @Override
                public Object getValue() {
                    return presentationModel.getQuantityHint();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);

        }
        // Visible only when there is more than one security group to choose from.
        if( propertyName.equals("securityArrowVisibility") ) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet<?> getSet = new AbstractGetSet(propertyDescriptor) {
                
                @Override
                public Object getValue() {
                    return presentationModel.isSecurityArrowVisibility();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);

        }
        // The group name, or the group id when the name is empty, or a default label when no group
        // is selected.
        if( propertyName.equals("securityDesc") ) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(CharSequence.class, propertyName, true, false);
            AbstractGetSet<?> getSet = new AbstractGetSet(propertyDescriptor) {
                
                @Override
                public Object getValue() {
                    return presentationModel.getSecurityDesc();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);

        }
        // Requires four things: a network type, a finished enquiry, the manager allowing
        // submission, and a successful last enquiry.
        if( propertyName.equals("submitEnable") ) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet<?> getSet = new AbstractGetSet(propertyDescriptor) {
                
                @Override
                public Object getValue() {
                    return presentationModel.isSubmitEnable();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);

        }
        // Visible only when there is more than one switch.
        if( propertyName.equals("switchArrowVisibility") ) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet<?> getSet = new AbstractGetSet(propertyDescriptor) {
                
                @Override
                public Object getValue() {
                    return presentationModel.isSwitchArrowVisibility();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);

        }
        // A fixed no-switch message while submission is blocked. Otherwise it shows the selected
        // switch's text, or a default label.
        if( propertyName.equals("switchDesc") ) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(CharSequence.class, propertyName, true, false);
            AbstractGetSet<?> getSet = new AbstractGetSet(propertyDescriptor) {
                
                @Override
                public Object getValue() {
                    return presentationModel.getSwitchDesc();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);

        }
        // Mirrors the model's isCanSubmit flag.
        if( propertyName.equals("switchEnable") ) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet<?> getSet = new AbstractGetSet(propertyDescriptor) {
                
                @Override
                public Object getValue() {
                    return presentationModel.isSwitchEnable();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);

        }
        // The category name and size with a GB suffix, or empty when no category is held.
        if( propertyName.equals("systemDiskType") ) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(CharSequence.class, propertyName, true, false);
            AbstractGetSet<?> getSet = new AbstractGetSet(propertyDescriptor) {
                
                @Override
                public Object getValue() {
                    return presentationModel.getSystemDiskType();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);

        }
        // Visible only when there is more than one VPC.
        if( propertyName.equals("vpcArrowVisibility") ) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet<?> getSet = new AbstractGetSet(propertyDescriptor) {
                
                @Override
                public Object getValue() {
                    return presentationModel.isVpcArrowVisibility();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);

        }
        // The VPC name, or its id when the name is empty, or a default label when no VPC is
        // selected.
        if( propertyName.equals("vpcDesc") ) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(CharSequence.class, propertyName, true, false);
            AbstractGetSet<?> getSet = new AbstractGetSet(propertyDescriptor) {
                
                @Override
                public Object getValue() {
                    return presentationModel.getVpcDesc();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);

        }
        // true only when the network type's value equals the string "1".
        if( propertyName.equals("vpcSelected") ) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet<?> getSet = new AbstractGetSet(propertyDescriptor) {
                
                @Override
                public Object getValue() {
                    return presentationModel.isVpcSelected();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);

        }
        // Reached for any name not listed above.
        return null;
    }

    /**
     * Always null, which matches the empty dataSetPropertyNames.
     */
    public DataSetProperty tryToCreateDataSetProperty(String propertyName) {
        return null;
    }
}
