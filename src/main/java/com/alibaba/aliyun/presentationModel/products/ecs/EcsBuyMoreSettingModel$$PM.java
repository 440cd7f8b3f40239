/*
 * Adapts EcsBuyMoreSettingModel to the RoboBinding data-binding framework, so layouts can read its
 * state and call its handlers by name. propertyNames and eventMethods declare what the layout may
 * bind to. The framework then asks tryToCreateProperty and tryToCreateFunction for an object per
 * name or descriptor. Each property is a read-only getter that calls the model again on every
 * read, so the model drives updates by calling refreshProperty with the same name.
 * propertyDependencies adds one extra link: a refresh of networkType also re-reads vpcSelected.
 * Names and descriptors without a branch produce null.
 */
package com.alibaba.aliyun.presentationModel.products.ecs;

import android.app.Activity;

import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.DataDiskEntity;
import org.robobinding.widget.edittext.TextChangedEvent;
import com.alibaba.aliyun.uikit.pickerview.OptionsPickerView;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.taobao.verify.Verifier;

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
import org.robobinding.widget.compoundbutton.CheckedChangeEvent;

/**
 * Holds no state of its own beyond the model reference. Every anonymous getter and function below
 * closes over that field, so all reads and calls reach one model instance.
 */
public class EcsBuyMoreSettingModel$$PM extends AbstractPresentationModelObject
{
  /**
   * Assigned once in the constructor and never replaced. Each property getter and function created
   * later reads it when it runs.
   */
  final EcsBuyMoreSettingModel model;

  public EcsBuyMoreSettingModel$$PM(EcsBuyMoreSettingModel presentationModel)
  {
    // The base class is handed the same instance that the field below keeps, so both refer to one
    // model.
    super(presentationModel);
    // 条件恒为假，仅引用 Verifier 类
    if (Boolean.FALSE)
    {
      String.valueOf(Verifier.class);
    }
    this.model = presentationModel;
  }

  @Override
  public Set<MethodDescriptor> eventMethods()
  {
    // Each descriptor pairs a handler name with its exact parameter types. tryToCreateFunction
    // must build an equal descriptor for the call to be found. Adding a model handler therefore
    // needs an entry here and a branch there with the same Class list, e.g. errorLoading with
    // String.class in both places.
    return Sets.newHashSet(new MethodDescriptor[] { createMethodDescriptor("doEnquiry"), createMethodDescriptor("enquiryFailed"), createMethodDescriptor("errorLoading", new Class[] { String.class }), createMethodDescriptor("finishLoading"), createMethodDescriptor("instanceTypeInited", new Class[] { String.class }), createMethodDescriptor("onActivityDestroy", new Class[] { Activity.class }), createMethodDescriptor("onActivityPause", new Class[] { Activity.class }), createMethodDescriptor("onActivityResume", new Class[] { Activity.class }), createMethodDescriptor("onActivityStart", new Class[] { Activity.class }), createMethodDescriptor("onActivityStop", new Class[] { Activity.class }), createMethodDescriptor("onAddDataDiskClick"), createMethodDescriptor("onBack"), createMethodDescriptor("onBandwidthTextChanged", new Class[] { TextChangedEvent.class }), createMethodDescriptor("onDurationClick"), createMethodDescriptor("onElasticNetworkChecked", new Class[] { CheckedChangeEvent.class }), createMethodDescriptor("onQuantityTextChanged", new Class[] { TextChangedEvent.class }), createMethodDescriptor("onSecurityGroupsClick"), createMethodDescriptor("onSubmit"), createMethodDescriptor("onSystemRamTextChanged", new Class[] { TextChangedEvent.class }), createMethodDescriptor("orderCompleted", new Class[] { String.class }), createMethodDescriptor("orderFailed"), createMethodDescriptor("removeDataDisk", new Class[] { DataDiskEntity.class }), createMethodDescriptor("startLoading") });
  }

  @Override
  public Set<String> propertyNames()
  {
    // Every name here has a branch in tryToCreateProperty. The names follow the model getters
    // without their get or is prefix, e.g. isVpcSelected gives vpcSelected, and
    // getDefaultsystemDiskRam keeps its lower-case s as defaultsystemDiskRam. The layout must use
    // these spellings exactly.
    return Sets.newHashSet(new String[] { "addDataDiskTips", "addDataDiskVis", "bandwidthHint", "bandwidthPrice", "bandwidthPriceVis", "bandwidthType", "bandwidthTypePicker", "containerVis", "dataDiskCategories", "defaultBandwidth", "defaultElasticNetworkChecked", "defaultQuantity", "defaultsystemDiskRam", "durationDesc", "elasticNetworkSelected", "networkType", "networkTypePicker", "price", "quantityHint", "securityDesc", "submitEnable", "switchDesc", "switchPicker", "systemDiskHint", "systemDiskType", "systemDiskTypePicker", "vpcDesc", "vpcPicker", "vpcSelected" });
  }

  @Override
  public Map<String, Set<String>> propertyDependencies()
  {
    // Maps a property to the properties it is derived from, so a refresh of any listed source also
    // refreshes the key.
    Map map = Maps.newHashMap();
    // Matches the DependsOnStateOf annotation on isVpcSelected. When the network type picker or
    // networkTypeInited refreshes networkType, vpcSelected is re-evaluated too, so views bound to
    // it follow a switch to or from VPC.
    map.put("vpcSelected", Sets.newHashSet(new String[] { "networkType" }));
    return map;
  }

  @Override
  public Set<String> dataSetPropertyNames()
  {
    // No property is list-backed in the data-set sense, which is why tryToCreateDataSetProperty
    // returns null for every name.
    return Sets.newHashSet();
  }

  @Override
  public SimpleProperty tryToCreateProperty(String propertyName)
  {
    SimpleProperty property;
    // Compares the name against each known property in turn; the first match builds a property.
    // createPropertyDescriptor is given the value type and the flags readable true, writable
    // false, so the layout can read these values but never write them back. Input comes in through
    // the text and check event handlers instead.
    if (propertyName.equals("addDataDiskTips"))
    {
      // Typed as CharSequence because the model returns Html.fromHtml output: a resource string
      // filled with four minus the current data disk count, e.g. one disk gives 3.
      PropertyDescriptor descriptor = createPropertyDescriptor(CharSequence.class, propertyName, true, false);
      // The anonymous getter has no set side; only getValue is overridden, and it delegates to the
      // typed value method.
      AbstractGetSet getSet = new AbstractGetSet(descriptor)
      {
        {
          if (Boolean.FALSE)
          {
            String.valueOf(Verifier.class);
          }
        }

        public CharSequence value()
        {return model.getAddDataDiskTips();}

        @Override
        public Object getValue()
        {return value();}
      };
      // Wraps descriptor and getter with this presentation model as owner, so refreshProperty
      // calls on the model reach this property.
      property = new SimpleProperty(this, descriptor, getSet);
    }
    else if (propertyName.equals("addDataDiskVis"))
    {
      // Reads canAddDataDisk through getAddDataDiskVis. The model sets that field to false when
      // four data disks exist and back to true on any removal.
      PropertyDescriptor descriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet(descriptor)
      {
        {
          if (Boolean.FALSE)
          {
            String.valueOf(Verifier.class);
          }
        }

        public Boolean value()
        {return Boolean.valueOf(model.getAddDataDiskVis());}

        @Override
        public Object getValue()
        {return value();}
      };
      property = new SimpleProperty(this, descriptor, getSet);
    }
    else if (propertyName.equals("bandwidthHint"))
    {
      // Empty text when the model has no bandwidth type; otherwise the bandwidth_hint resource
      // filled with the min and max of the current bandwidth restriction.
      PropertyDescriptor descriptor = createPropertyDescriptor(CharSequence.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet(descriptor)
      {
        {
          if (Boolean.FALSE)
          {
            String.valueOf(Verifier.class);
          }
        }

        public CharSequence value()
        {return model.getBandwidthHint();}

        @Override
        public Object getValue()
        {return value();}
      };
      property = new SimpleProperty(this, descriptor, getSet);
    }
    else if (propertyName.equals("bandwidthPrice"))
    {
      // Plain String, not CharSequence: the model returns an empty string until an enquiry reports
      // a bandwidth price. After that it returns rmb_with_space formatted with price and unit.
      PropertyDescriptor descriptor = createPropertyDescriptor(String.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet(descriptor)
      {
        {
          if (Boolean.FALSE)
          {
            String.valueOf(Verifier.class);
          }
        }

        public String value()
        {
          return model.getBandwidthPrice();
        }

        @Override
        public Object getValue()
        {return value();}
      };
      property = new SimpleProperty(this, descriptor, getSet);
    }
    else if (propertyName.equals("bandwidthPriceVis"))
    {
      // True only after enquiryCompleted received a non-null bandwidth price entity. It turns
      // false again when a later enquiry has none.
      PropertyDescriptor descriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet(descriptor)
      {
        {
          if (Boolean.FALSE)
          {
            String.valueOf(Verifier.class);
          }
        }

        public Boolean value()
        {
          return Boolean.valueOf(model.isBandwidthPriceVis());
        }

        @Override
        public Object getValue()
        {return value();}
      };
      property = new SimpleProperty(this, descriptor, getSet);
    }
    else if (propertyName.equals("bandwidthType"))
    {
      // The display name of the selected bandwidth type, or empty text while none is set.
      PropertyDescriptor descriptor = createPropertyDescriptor(CharSequence.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet(descriptor)
      {
        {
          if (Boolean.FALSE)
          {
            String.valueOf(Verifier.class);
          }
        }

        public CharSequence value()
        {return model.getBandwidthType();}

        @Override
        public Object getValue()
        {return value();}
      };
      property = new SimpleProperty(this, descriptor, getSet);
    }
    else if (propertyName.equals("bandwidthTypePicker"))
    {
      // The model builds a new picker on every read and records a ChangeNetCharge tracking count
      // each time. A refresh of this property therefore creates another picker and counts again.
      PropertyDescriptor descriptor = createPropertyDescriptor(OptionsPickerView.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet(descriptor)
      {
        {
          if (Boolean.FALSE)
          {
            String.valueOf(Verifier.class);
          }
        }

        @SuppressWarnings("unchecked")
        public OptionsPickerView value()
        {
          return model.getBandwidthTypePicker();
        }

        @Override
        public Object getValue()
        {
          return value();
        }
      };
      property = new SimpleProperty(this, descriptor, getSet);
    }
    else if (propertyName.equals("containerVis"))
    {
      // True while at least one data disk is in the model's list, e.g. after the first add or
      // after disks restored in onActivityCreate.
      PropertyDescriptor descriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet(descriptor)
      {
        {
          if (Boolean.FALSE)
          {
            String.valueOf(Verifier.class);
          }
        }

        public Boolean value()
        {
          return Boolean.valueOf(model.isContainerVis());
        }

        @Override
        public Object getValue()
        {return value();}
      };
      property = new SimpleProperty(this, descriptor, getSet);
    }
    else if (propertyName.equals("dataDiskCategories"))
    {
      // Raw List type; the model returns its own dataDiskCategories field, the same list it takes
      // the first category from when adding a disk.
      PropertyDescriptor descriptor = createPropertyDescriptor(List.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet(descriptor)
      {
        {
          if (Boolean.FALSE)
          {
            String.valueOf(Verifier.class);
          }
        }

        @SuppressWarnings("unchecked")
        public List value()
        {
          return model.getDataDiskCategories();
        }

        @Override
        public Object getValue()
        {return value();}
      };
      property = new SimpleProperty(this, descriptor, getSet);
    }
    else if (propertyName.equals("defaultBandwidth"))
    {
      // Text form of the model's int bandwidth, e.g. 5 gives "5". The bandwidth text handler later
      // parses it back into an int.
      PropertyDescriptor descriptor = createPropertyDescriptor(String.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet(descriptor)
      {
        {
          if (Boolean.FALSE)
          {
            String.valueOf(Verifier.class);
          }
        }

        public String value()
        {
          return model.getDefaultBandwidth();
        }

        @Override
        public Object getValue()
        {return value();}
      };
      property = new SimpleProperty(this, descriptor, getSet);
    }
    else if (propertyName.equals("defaultElasticNetworkChecked"))
    {
      // Reads the same elasticNetwork field as elasticNetworkSelected. The two names only differ
      // in which view attribute binds to them.
      PropertyDescriptor descriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet(descriptor)
      {
        {
          if (Boolean.FALSE)
          {
            String.valueOf(Verifier.class);
          }
        }

        public Boolean value()
        {
          return Boolean.valueOf(model.isDefaultElasticNetworkChecked());
        }

        @Override
        public Object getValue()
        {return value();}
      };
      property = new SimpleProperty(this, descriptor, getSet);
    }
    else if (propertyName.equals("defaultQuantity"))
    {
      // Text of the model's quantity. amountInited refreshes it when the sync manager reports a
      // new amount.
      PropertyDescriptor descriptor = createPropertyDescriptor(CharSequence.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet(descriptor)
      {
        {
          if (Boolean.FALSE)
          {
            String.valueOf(Verifier.class);
          }
        }

        public CharSequence value()
        {
          return model.getDefaultQuantity();
        }

        @Override
        public Object getValue()
        {return value();}
      };
      property = new SimpleProperty(this, descriptor, getSet);
    }
    else if (propertyName.equals("defaultsystemDiskRam"))
    {
      // Text of the system disk size held by the model. systemDiskRamInited updates it from the
      // manager's default.
      PropertyDescriptor descriptor = createPropertyDescriptor(CharSequence.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet(descriptor)
      {
        {
          if (Boolean.FALSE)
          {
            String.valueOf(Verifier.class);
          }
        }

        public CharSequence value()
        {
          return model.getDefaultsystemDiskRam();
        }

        @Override
        public Object getValue()
        {return value();}
      };
      property = new SimpleProperty(this, descriptor, getSet);
    }
    else if (propertyName.equals("durationDesc"))
    {
      // The selected duration's name, or a fixed placeholder when no duration is set. It is
      // refreshed after a pick returns through onActivityResult.
      PropertyDescriptor descriptor = createPropertyDescriptor(CharSequence.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet(descriptor)
      {
        {
          if (Boolean.FALSE)
          {
            String.valueOf(Verifier.class);
          }
        }

        public CharSequence value()
        {
          return model.getDurationDesc();
        }

        @Override
        public Object getValue()
        {return value();}
      };
      property = new SimpleProperty(this, descriptor, getSet);
    }
    else if (propertyName.equals("elasticNetworkSelected"))
    {
      // Refreshed whenever the elastic network checkbox changes or elasticNetworkIpInited runs.
      PropertyDescriptor descriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet(descriptor)
      {
        {
          if (Boolean.FALSE)
          {
            String.valueOf(Verifier.class);
          }
        }

        public Boolean value()
        {
          return Boolean.valueOf(model.isElasticNetworkSelected());
        }

        @Override
        public Object getValue()
        {return value();}
      };
      property = new SimpleProperty(this, descriptor, getSet);
    }
    else if (propertyName.equals("networkType"))
    {
      // Display name of the current network type, or empty text when it is null. A refresh also
      // triggers vpcSelected through propertyDependencies.
      PropertyDescriptor descriptor = createPropertyDescriptor(CharSequence.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet(descriptor)
      {
        {
          if (Boolean.FALSE)
          {
            String.valueOf(Verifier.class);
          }
        }

        public CharSequence value()
        {
          return model.getNetworkType();
        }

        @Override
        public Object getValue()
        {return value();}
      };
      property = new SimpleProperty(this, descriptor, getSet);
    }
    else if (propertyName.equals("networkTypePicker"))
    {
      // A new picker on every read, filled from the sync manager's current network type list. A
      // selection may reset all data disks.
      PropertyDescriptor descriptor = createPropertyDescriptor(OptionsPickerView.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet(descriptor)
      {
        {
          if (Boolean.FALSE)
          {
            String.valueOf(Verifier.class);
          }
        }

        @SuppressWarnings("unchecked")
        public OptionsPickerView value()
        {
          return model.getNetworkTypePicker();
        }

        @Override
        public Object getValue()
        {
          return value();
        }
      };
      property = new SimpleProperty(this, descriptor, getSet);
    }
    else if (propertyName.equals("price"))
    {
      // Empty until enquiryCompleted stores a price; then the rmb_with_space resource formatted
      // with it.
      PropertyDescriptor descriptor = createPropertyDescriptor(String.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet(descriptor)
      {
        {
          if (Boolean.FALSE)
          {
            String.valueOf(Verifier.class);
          }
        }

        public String value()
        {
          return model.getPrice();
        }

        @Override
        public Object getValue()
        {return value();}
      };
      property = new SimpleProperty(this, descriptor, getSet);
    }
    else if (propertyName.equals("quantityHint"))
    {
      // A fixed unit label from the model; nothing refreshes it.
      PropertyDescriptor descriptor = createPropertyDescriptor(CharSequence.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet(descriptor)
      {
        {
          if (Boolean.FALSE)
          {
            String.valueOf(Verifier.class);
          }
        }

        public CharSequence value()
        {
          return model.getQuantityHint();
        }

        @Override
        public Object getValue()
        {return value();}
      };
      property = new SimpleProperty(this, descriptor, getSet);
    }
    else if (propertyName.equals("securityDesc"))
    {
      // Name of the selected security group, its id when the name is empty, or a placeholder when
      // none is selected.
      PropertyDescriptor descriptor = createPropertyDescriptor(CharSequence.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet(descriptor)
      {
        {
          if (Boolean.FALSE)
          {
            String.valueOf(Verifier.class);
          }
        }

        public CharSequence value()
        {
          return model.getSecurityDesc();
        }

        @Override
        public Object getValue()
        {return value();}
      };
      property = new SimpleProperty(this, descriptor, getSet);
    }
    else if (propertyName.equals("submitEnable"))
    {
      // True once the model holds a network type. networkTypeInited refreshes it; a picker
      // selection refreshes only networkType.
      PropertyDescriptor descriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet(descriptor)
      {
        {
          if (Boolean.FALSE)
          {
            String.valueOf(Verifier.class);
          }
        }

        public Boolean value()
        {
          return Boolean.valueOf(model.isSubmitEnable());
        }

        @Override
        public Object getValue()
        {return value();}
      };
      property = new SimpleProperty(this, descriptor, getSet);
    }
    else if (propertyName.equals("switchDesc"))
    {
      // The selected switch's own toString text, or a placeholder when none is selected.
      PropertyDescriptor descriptor = createPropertyDescriptor(CharSequence.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet(descriptor)
      {
        {
          if (Boolean.FALSE)
          {
            String.valueOf(Verifier.class);
          }
        }

        public CharSequence value()
        {
          return model.getSwitchDesc();
        }

        @Override
        public Object getValue()
        {return value();}
      };
      property = new SimpleProperty(this, descriptor, getSet);
    }
    else if (propertyName.equals("switchPicker"))
    {
      // The model returns null here while its switch list is empty. The bound view then receives
      // null until switchInited supplies a list and refreshes this name.
      PropertyDescriptor descriptor = createPropertyDescriptor(OptionsPickerView.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet(descriptor)
      {
        {
          if (Boolean.FALSE)
          {
            String.valueOf(Verifier.class);
          }
        }

        @SuppressWarnings("unchecked")
        public OptionsPickerView value()
        {
          return model.getSwitchPicker();
        }

        @Override
        public Object getValue()
        {
          return value();
        }
      };
      property = new SimpleProperty(this, descriptor, getSet);
    }
    else if (propertyName.equals("systemDiskHint"))
    {
      // Empty when there is no system disk category or the manager has no size restraint;
      // otherwise the disk_ram_hint resource with its min and max.
      PropertyDescriptor descriptor = createPropertyDescriptor(CharSequence.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet(descriptor)
      {
        {
          if (Boolean.FALSE)
          {
            String.valueOf(Verifier.class);
          }
        }

        public CharSequence value()
        {
          return model.getSystemDiskHint();
        }

        @Override
        public Object getValue()
        {return value();}
      };
      property = new SimpleProperty(this, descriptor, getSet);
    }
    else if (propertyName.equals("systemDiskType"))
    {
      // The manager's translation of the selected category's type, or empty text.
      PropertyDescriptor descriptor = createPropertyDescriptor(CharSequence.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet(descriptor)
      {
        {
          if (Boolean.FALSE)
          {
            String.valueOf(Verifier.class);
          }
        }

        public CharSequence value()
        {
          return model.getSystemDiskType();
        }

        @Override
        public Object getValue()
        {return value();}
      };
      property = new SimpleProperty(this, descriptor, getSet);
    }
    else if (propertyName.equals("systemDiskTypePicker"))
    {
      // The picker shows translated names, but the model maps the chosen index back into its
      // category list. Both lists come from the same iteration, so the indexes line up.
      PropertyDescriptor descriptor = createPropertyDescriptor(OptionsPickerView.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet(descriptor)
      {
        {
          if (Boolean.FALSE)
          {
            String.valueOf(Verifier.class);
          }
        }

        @SuppressWarnings("unchecked")
        public OptionsPickerView value()
        {
          return model.getSystemDiskTypePicker();
        }

        @Override
        public Object getValue()
        {
          return value();
        }
      };
      property = new SimpleProperty(this, descriptor, getSet);
    }
    else if (propertyName.equals("vpcDesc"))
    {
      // Selected VPC name, its id when the name is empty, or a placeholder.
      PropertyDescriptor descriptor = createPropertyDescriptor(CharSequence.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet(descriptor)
      {
        {
          if (Boolean.FALSE)
          {
            String.valueOf(Verifier.class);
          }
        }

        public CharSequence value()
        {
          return model.getVpcDesc();
        }

        @Override
        public Object getValue()
        {return value();}
      };
      property = new SimpleProperty(this, descriptor, getSet);
    }
    else if (propertyName.equals("vpcPicker"))
    {
      // Null while the model has no VPC list; vpcInited refreshes this name once a list arrives.
      PropertyDescriptor descriptor = createPropertyDescriptor(OptionsPickerView.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet(descriptor)
      {
        {
          if (Boolean.FALSE)
          {
            String.valueOf(Verifier.class);
          }
        }

        @SuppressWarnings("unchecked")
        public OptionsPickerView value()
        {
          return model.getVpcPicker();
        }

        @Override
        public Object getValue()
        {
          return value();
        }
      };
      property = new SimpleProperty(this, descriptor, getSet);
    }
    else if (propertyName.equals("vpcSelected"))
    {
      // Derived from networkType rather than stored, so it depends on the dependency entry above
      // to stay current.
      PropertyDescriptor descriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet(descriptor)
      {
        {
          if (Boolean.FALSE)
          {
            String.valueOf(Verifier.class);
          }
        }

        public Boolean value()
        {
          return Boolean.valueOf(model.isVpcSelected());
        }

        @Override
        public Object getValue()
        {return value();}
      };
      property = new SimpleProperty(this, descriptor, getSet);
    }
    else
    {
      // Names outside the list above give null.
      property = null;
    }
    return property;
  }

  @Override
  public DataSetProperty tryToCreateDataSetProperty(String propertyName)
  {
    // Consistent with the empty dataSetPropertyNames set.
    return null;
  }

  @Override
  public Function tryToCreateFunction(MethodDescriptor methodDescriptor)
  {
    Function function;
    // A fresh descriptor is built for each comparison. Equality covers the name and the parameter
    // types, so the first branch whose name and types both match wins.
    if (methodDescriptor.equals(createMethodDescriptor("doEnquiry")))
    {
      function = new Function()
      {
        {
          if (Boolean.FALSE)
          {
            String.valueOf(Verifier.class);
          }
        }

        @Override
        public Object call(Object[] args)
        {
          // Every model handler is void, so each function returns null to the framework.
          model.doEnquiry();
          return null;
        }
      };
    }
    else if (methodDescriptor.equals(createMethodDescriptor("enquiryFailed")))
    {
      function = new Function()
      {
        {
          if (Boolean.FALSE)
          {
            String.valueOf(Verifier.class);
          }
        }

        @Override
        public Object call(Object[] args)
        {
          model.enquiryFailed();
          return null;
        }
      };
    }
    else if (methodDescriptor.equals(createMethodDescriptor("errorLoading", new Class[] { String.class })))
    {
      function = new Function()
      {
        {
          if (Boolean.FALSE)
          {
            String.valueOf(Verifier.class);
          }
        }

        @Override
        public Object call(Object[] args)
        {
          // The matched descriptor declares one String parameter, so args[0] is cast without a
          // check. A call with other arguments would fail at the cast.
          model.errorLoading((String)args[0]);
          return null;
        }
      };
    }
    else if (methodDescriptor.equals(createMethodDescriptor("finishLoading")))
    {
      function = new Function()
      {
        {
          if (Boolean.FALSE)
          {
            String.valueOf(Verifier.class);
          }
        }

        @Override
        public Object call(Object[] args)
        {
          model.finishLoading();
          return null;
        }
      };
    }
    else if (methodDescriptor.equals(createMethodDescriptor("instanceTypeInited", new Class[] { String.class })))
    {
      function = new Function()
      {
        {
          if (Boolean.FALSE)
          {
            String.valueOf(Verifier.class);
          }
        }

        @Override
        public Object call(Object[] args)
        {
          // The model's implementation of instanceTypeInited has an empty body, so a bound call
          // has no effect.
          model.instanceTypeInited((String)args[0]);
          return null;
        }
      };
    }
    else if (methodDescriptor.equals(createMethodDescriptor("onActivityDestroy", new Class[] { Activity.class })))
    {
      function = new Function()
      {
        {
          if (Boolean.FALSE)
          {
            String.valueOf(Verifier.class);
          }
        }

        @Override
        public Object call(Object[] args)
        {
          // Forwards the lifecycle call. The model's override removes its listeners from the sync
          // manager after calling its superclass.
          model.onActivityDestroy((Activity)args[0]);
          return null;
        }
      };
    }
    else if (methodDescriptor.equals(createMethodDescriptor("onActivityPause", new Class[] { Activity.class })))
    {
      function = new Function()
      {
        {
          if (Boolean.FALSE)
          {
            String.valueOf(Verifier.class);
          }
        }

        @Override
        public Object call(Object[] args)
        {
          // The model does not override the pause, resume and stop handlers itself; the call goes
          // to the inherited implementation.
          model.onActivityPause((Activity)args[0]);
          return null;
        }
      };
    }
    else if (methodDescriptor.equals(createMethodDescriptor("onActivityResume", new Class[] { Activity.class })))
    {
      function = new Function()
      {
        {
          if (Boolean.FALSE)
          {
            String.valueOf(Verifier.class);
          }
        }

        @Override
        public Object call(Object[] args)
        {
          model.onActivityResume((Activity)args[0]);
          return null;
        }
      };
    }
    else if (methodDescriptor.equals(createMethodDescriptor("onActivityStart", new Class[] { Activity.class })))
    {
      function = new Function()
      {
        {
          if (Boolean.FALSE)
          {
            String.valueOf(Verifier.class);
          }
        }

        @Override
        public Object call(Object[] args)
        {
          model.onActivityStart((Activity)args[0]);
          return null;
        }
      };
    }
    else if (methodDescriptor.equals(createMethodDescriptor("onActivityStop", new Class[] { Activity.class })))
    {
      function = new Function()
      {
        {
          if (Boolean.FALSE)
          {
            String.valueOf(Verifier.class);
          }
        }

        @Override
        public Object call(Object[] args)
        {
          model.onActivityStop((Activity)args[0]);
          return null;
        }
      };
    }
    else if (methodDescriptor.equals(createMethodDescriptor("onAddDataDiskClick")))
    {
      function = new Function()
      {
        {
          if (Boolean.FALSE)
          {
            String.valueOf(Verifier.class);
          }
        }

        @Override
        public Object call(Object[] args)
        {
          // The model adds a disk only when data disk categories exist, then refreshes the
          // disk-related properties.
          model.onAddDataDiskClick();
          return null;
        }
      };
    }
    else if (methodDescriptor.equals(createMethodDescriptor("onBack")))
    {
      function = new Function()
      {
        {
          if (Boolean.FALSE)
          {
            String.valueOf(Verifier.class);
          }
        }

        @Override
        public Object call(Object[] args)
        {
          // Delegates straight to the view's back navigation through the model.
          model.onBack();
          return null;
        }
      };
    }
    else if (methodDescriptor.equals(createMethodDescriptor("onBandwidthTextChanged", new Class[] { TextChangedEvent.class })))
    {
      function = new Function()
      {
        {
          if (Boolean.FALSE)
          {
            String.valueOf(Verifier.class);
          }
        }

        @Override
        public Object call(Object[] args)
        {
          // The event carries the edit text's Editable; the model parses it into the bandwidth and
          // passes that to the sync manager.
          model.onBandwidthTextChanged((TextChangedEvent)args[0]);
          return null;
        }
      };
    }
    else if (methodDescriptor.equals(createMethodDescriptor("onDurationClick")))
    {
      function = new Function()
      {
        {
          if (Boolean.FALSE)
          {
            String.valueOf(Verifier.class);
          }
        }

        @Override
        public Object call(Object[] args)
        {
          // May open the duration selector at once or defer it until durationInited delivers a
          // list.
          model.onDurationClick();
          return null;
        }
      };
    }
    else if (methodDescriptor.equals(createMethodDescriptor("onElasticNetworkChecked", new Class[] { CheckedChangeEvent.class })))
    {
      function = new Function()
      {
        {
          if (Boolean.FALSE)
          {
            String.valueOf(Verifier.class);
          }
        }

        @Override
        public Object call(Object[] args)
        {
          // The event's checked state becomes the model's elastic network flag.
          model.onElasticNetworkChecked((CheckedChangeEvent)args[0]);
          return null;
        }
      };
    }
    else if (methodDescriptor.equals(createMethodDescriptor("onQuantityTextChanged", new Class[] { TextChangedEvent.class })))
    {
      function = new Function()
      {
        {
          if (Boolean.FALSE)
          {
            String.valueOf(Verifier.class);
          }
        }

        @Override
        public Object call(Object[] args)
        {
          // A non-numeric or empty quantity text becomes 1 in the model.
          model.onQuantityTextChanged((TextChangedEvent)args[0]);
          return null;
        }
      };
    }
    else if (methodDescriptor.equals(createMethodDescriptor("onSecurityGroupsClick")))
    {
      function = new Function()
      {
        {
          if (Boolean.FALSE)
          {
            String.valueOf(Verifier.class);
          }
        }

        @Override
        public Object call(Object[] args)
        {
          // Shows a toast instead of the selector when no security groups are known.
          model.onSecurityGroupsClick();
          return null;
        }
      };
    }
    else if (methodDescriptor.equals(createMethodDescriptor("onSubmit")))
    {
      function = new Function()
      {
        {
          if (Boolean.FALSE)
          {
            String.valueOf(Verifier.class);
          }
        }

        @Override
        public Object call(Object[] args)
        {
          // Prepares the order in the sync manager before the view moves to order confirmation.
          model.onSubmit();
          return null;
        }
      };
    }
    else if (methodDescriptor.equals(createMethodDescriptor("onSystemRamTextChanged", new Class[] { TextChangedEvent.class })))
    {
      function = new Function()
      {
        {
          if (Boolean.FALSE)
          {
            String.valueOf(Verifier.class);
          }
        }

        @Override
        public Object call(Object[] args)
        {
          // Empty or invalid text falls back to the manager's minimum system disk size.
          model.onSystemRamTextChanged((TextChangedEvent)args[0]);
          return null;
        }
      };
    }
    else if (methodDescriptor.equals(createMethodDescriptor("orderCompleted", new Class[] { String.class })))
    {
      function = new Function()
      {
        {
          if (Boolean.FALSE)
          {
            String.valueOf(Verifier.class);
          }
        }

        @Override
        public Object call(Object[] args)
        {
          // orderCompleted and orderFailed have empty bodies in the model.
          model.orderCompleted((String)args[0]);
          return null;
        }
      };
    }
    else if (methodDescriptor.equals(createMethodDescriptor("orderFailed")))
    {
      function = new Function()
      {
        {
          if (Boolean.FALSE)
          {
            String.valueOf(Verifier.class);
          }
        }

        @Override
        public Object call(Object[] args)
        {
          model.orderFailed();
          return null;
        }
      };
    }
    else if (methodDescriptor.equals(createMethodDescriptor("removeDataDisk", new Class[] { DataDiskEntity.class })))
    {
      function = new Function()
      {
        {
          if (Boolean.FALSE)
          {
            String.valueOf(Verifier.class);
          }
        }

        @Override
        public Object call(Object[] args)
        {
          // The argument must be the same or an equal entity to the one in the model's list,
          // because removal goes through List.remove.
          model.removeDataDisk((DataDiskEntity)args[0]);
          return null;
        }
      };
    }
    else if (methodDescriptor.equals(createMethodDescriptor("startLoading")))
    {
      function = new Function()
      {
        {
          if (Boolean.FALSE)
          {
            String.valueOf(Verifier.class);
          }
        }

        @Override
        public Object call(Object[] args)
        {
          // Shows the view's loading state; finishLoading and errorLoading end it.
          model.startLoading();
          return null;
        }
      };
    }
    else
    {
      // Descriptors not listed in eventMethods give no function.
      function = null;
    }
    return function;
  }
}
