/*
 * Exposes a single question row to view bindings. Five read-only values (answer count, content,
 * labels, time description and title) are looked up by name. Each one is read through the wrapped
 * MyQuestionItemModel every time the binding asks for it. The row declares no list-valued
 * properties, no event methods and no dependencies between properties, so tryToCreateProperty is
 * the only lookup that can return anything. The wrapped model must receive its row data through
 * updateData before any value is read, because its getters dereference the entity that call
 * stores.
 */
package com.alibaba.aliyun.presentationModel.yunqi;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.robobinding.function.Function;
import org.robobinding.function.MethodDescriptor;
import org.robobinding.presentationmodel.AbstractItemPresentationModelObject;
import org.robobinding.property.AbstractGetSet;
import org.robobinding.property.DataSetProperty;
import org.robobinding.property.PropertyDescriptor;
import org.robobinding.property.SimpleProperty;

@SuppressWarnings({"all"})
public class MyQuestionItemModel$$IPM extends AbstractItemPresentationModelObject {
  // The row model whose getters back every property below. It is also passed to the superclass
  // constructor.
  final MyQuestionItemModel model;

  public MyQuestionItemModel$$IPM(MyQuestionItemModel model) {
    super(model);
    this.model = model;
  }

  @Override 
  public Set<String> propertyNames() {
    return Sets.newHashSet(
      "answerCount",
      "content",
      "labels",
      "timeDesc",
      "title"    );
  }

  @Override 
  public Set<String> dataSetPropertyNames() {
    return Sets.newHashSet(
    );
  }

  @Override 
  public Set<MethodDescriptor> eventMethods() {
    return Sets.newHashSet(
    );
  }

  @Override 
  public Map<String, Set<String>> propertyDependencies() {
    return Maps.newHashMap(
    );
  }

  @Override
  public SimpleProperty tryToCreateProperty(String propertyName) {
    if (propertyName.equals("answerCount")) {
      PropertyDescriptor __PropertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, false);
      // getValue delegates to read, so the value is fetched from the model on every binding update
      // rather than captured when the property is created.
      AbstractGetSet __ValueAccessor = new AbstractGetSet(__PropertyDescriptor) {
        @Override
        public Object getValue() {
          return read();
        }
        public String read() {
          return model.getAnswerCount();
        }
      };
      SimpleProperty property = new SimpleProperty(this, __PropertyDescriptor, __ValueAccessor);
      return property;
    } else if (propertyName.equals("content")) {
      PropertyDescriptor __PropertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, false);
      AbstractGetSet __ValueAccessor = new AbstractGetSet(__PropertyDescriptor) {
        @Override
        public Object getValue() {
          return read();
        }
        public String read() {
          return model.getContent();
        }
      };
      SimpleProperty property = new SimpleProperty(this, __PropertyDescriptor, __ValueAccessor);
      return property;
    } else if (propertyName.equals("labels")) {
      // This property uses the raw List type. The model never hands back null here; it returns an
      // empty list instead.
      PropertyDescriptor __PropertyDescriptor = createPropertyDescriptor(List.class, propertyName, true, false);
      AbstractGetSet __ValueAccessor = new AbstractGetSet(__PropertyDescriptor) {
        @Override
        public Object getValue() {
          return read();
        }
        public List read() {
          return model.getLabels();
        }
      };
      SimpleProperty property = new SimpleProperty(this, __PropertyDescriptor, __ValueAccessor);
      return property;
    } else if (propertyName.equals("timeDesc")) {
      PropertyDescriptor __PropertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, false);
      AbstractGetSet __ValueAccessor = new AbstractGetSet(__PropertyDescriptor) {
        @Override
        public Object getValue() {
          return read();
        }
        public String read() {
          return model.getTimeDesc();
        }
      };
      SimpleProperty property = new SimpleProperty(this, __PropertyDescriptor, __ValueAccessor);
      return property;
    } else if (propertyName.equals("title")) {
      PropertyDescriptor __PropertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, false);
      AbstractGetSet __ValueAccessor = new AbstractGetSet(__PropertyDescriptor) {
        @Override
        public Object getValue() {
          return read();
        }
        public String read() {
          return model.getTitle();
        }
      };
      SimpleProperty property = new SimpleProperty(this, __PropertyDescriptor, __ValueAccessor);
      return property;
    } else {
      return null;
    }
  }

  @Override
  public DataSetProperty tryToCreateDataSetProperty(String propertyName) {
    return null;
  }

  @Override
  public Function tryToCreateFunction(MethodDescriptor viewEvent) {
    return null;
  }
}
