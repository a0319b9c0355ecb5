/*
 * A data-view widget that is created on the client as soon as it is constructed, with attributes
 * for templating, selection styling and paging. Two event selectors drive it. On a DATA_PROVIDER
 * request, the client's query, start and limit go to the registered listener, whose "result"
 * PeDataProvider is turned into a map of total and rows and pushed back as "model". On a SELECTED
 * request, the selection goes to the selection listener. When no provider listener is registered,
 * rows are sent inline from the attributes' data list instead.
 */
package com.lantanor.faces;

import com.lantanor.core.IPeEventListener;
import com.lantanor.core.PeEventObject;
import com.lantanor.faces.providers.PeDataProvider;
import com.lantanor.faces.structs.PeViewFields;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PeDataView extends PeWidget<PeDataView.Attributes>
{
  /**
   * Bit flags, with DATA_PROVIDER equal to 2, so one selector can carry both; for example,
   * selector 3 runs both handlers in dispatch.
   */
  public final static Integer SELECTED = 0x0001;
  public final static Integer DATA_PROVIDER = SELECTED << 1;

  public static class Attributes extends PeWidget.Attributes
  {
    private String title;
    private String itemSelector;
    private String overClass;
    private String selectedClass;
    private Boolean multiSelect;
    private Boolean singleSelect;
    private String loadingText;
    private String emptyText;
    private String template;
    private PeViewFields fields;
    private List<Map<String, Object>> data;
    private Integer pageSize;

    public void setTitle(String htmlText)
    {
      this.title = htmlText;
    }

    public String getTitle()
    {
      return title;
    }

    public void setItemSelector(String selector)
    {
      this.itemSelector = selector;
    }

    public void setOverClass(String selector)
    {
      this.overClass = selector;
    }

    public void setSelectedClass(String selector)
    {
      this.selectedClass = selector;
    }

    public void setMultiSelect(Boolean enable)
    {
      this.multiSelect = enable;
    }

    public void setSingleSelect(Boolean enable)
    {
      this.singleSelect = enable;
    }

    public void setLoadingText(String text)
    {
      this.loadingText = text;
    }

    public void setEmptyText(String text)
    {
      this.emptyText = text;
    }

    public void setTemplate(String template)
    {
      this.template = template;
    }

    public PeViewFields setFields(PeViewFields fields)
    {
      this.fields = fields;
      return fields;
    }

    public void setData(List<Map<String, Object>> data)
    {
      this.data = data;
    }

    public void setPageSize(Integer size)
    {
      this.pageSize = size;
    }

    /**
     * An unset page size reads as 0.
     */
    public int getPageSize()
    {
      return pageSize == null ? 0 : pageSize.intValue();
    }

    @Override
    public void readData(Map<String, Object> attrs)
    {
      super.readData(attrs);
    }

    @Override
    protected void writeData(Map<Object, Object> data)
    {
      super.writeData(data);
      if (title != null)
        data.put("title", title);
      if (itemSelector != null)
        data.put("itemSelector", itemSelector);
      if (overClass != null)
        data.put("overClass", overClass);
      if (selectedClass != null)
        data.put("selectedClass", selectedClass);
      if (multiSelect != null)
        data.put("multiSelect", multiSelect.booleanValue());
      if (singleSelect != null)
        data.put("singleSelect", singleSelect.booleanValue());
      if (loadingText != null)
        data.put("loadingText", loadingText);
      if (emptyText != null)
        data.put("emptyText", emptyText);
      if (template != null)
        data.put("template", template);
      if (fields != null)
        data.put("fields", fields.getData());

      // Without a provider listener, the inline data list is sent when set and pageSize otherwise.
      // With a listener, the inline list is never sent, only pageSize.
      if (getEventListener(DATA_PROVIDER) == null)
      {
        if (this.data instanceof List)
          data.put("data", this.data);
        else if (pageSize != null)
          data.put("pageSize", pageSize);
      }
      else if (pageSize != null)
        data.put("pageSize", pageSize);
    }
  }

  public static class FieldType
  {
    public final static Class<?> STRING = String.class;
    public final static Class<?> TIMESTAMP = Timestamp.class;
    /**
     * FLOAT, INT and BOOL below are primitive class objects, not the boxed wrapper classes.
     */
    public final static Class<?> TIME = Date.class;
    public final static Class<?> FLOAT = double.class;
    public final static Class<?> INT = int.class;
    public final static Class<?> BOOL = boolean.class;
  }

  public static class Fields extends PeViewFields
  {
  }

  public PeDataView(Attributes attributes)
  {
    super(attributes);
    // The creation command is pushed right after the base constructor, so any pushes made later
    // refer to an existing client widget.
    response.pushNew(getId(), "DataView", attributes);
  }

  public void setData(Map<String, Object> data)
  {
    response.push(getId(), "data", data);
  }

  public void reload()
  {
    // Without a provider listener the client has nothing to reload from, so nothing is pushed.
    if (hasEventListener(DATA_PROVIDER))
      response.push(getId(), "reload");
  }

  @Override
  protected void dispatch(Integer selector, Map<Object, Object> data)
  {
    // The base dispatch runs first; when both bits are set, the data request is answered before
    // the selection listener runs.
    super.dispatch(selector, data);

    if ((selector & DATA_PROVIDER) != 0)
      dispatchDataProvider(data);

    if ((selector & SELECTED) != 0)
      dispatchSelected(data);
  }

  private void dispatchDataProvider(Map<Object, Object> data)
  {
    // Defaults are used when a key is missing or has the wrong type: no query, start 0 and an
    // unbounded limit.
    String query = null;
    int start = 0;
    int limit = Integer.MAX_VALUE;

    Object value = data.get("query");
    if (value instanceof String)
      query = (String) value;
    value = data.get("start");
    if (value instanceof Number)
      start = ((Number) value).intValue();
    value = data.get("limit");
    if (value instanceof Number)
      limit = ((Number) value).intValue();

    Map<Object, Object> result = null;

    IPeEventListener listener = getEventListener(DATA_PROVIDER);
    if (listener != null)
    {
      PeEventObject eventObject = new PeEventObject(this);

      eventObject.setString("query", query);
      eventObject.setInteger("start", start);
      eventObject.setInteger("limit", limit);

      listener.handleEvent(eventObject);

      // The listener returns its model by setting "result" on the event object; any other type
      // counts as no result.
      Object model = eventObject.getObject("result");
      if (model instanceof PeDataProvider)
        result = mountData((PeDataProvider) model);
    }

    // Normalizes the reply. With no result, total is 0 and data is empty. A missing total is
    // filled from the row count, or both are reset when data is not a list. A missing data list
    // also resets total to 0.
    if (result == null)
    {
      result = new HashMap<>();

      result.put("total", 0);
      result.put("data", new ArrayList<>());
    }
    else
    {
      Object total = result.get("total");
      Object values = result.get("data");

      if (total == null)
      {
        if (values instanceof List)
          result.put("total", ((List) values).size());
        else
        {
          result.put("total", 0);
          result.put("data", new ArrayList<>());
        }
      }
      else if (values == null)
      {
        result.put("total", 0);
        result.put("data", new ArrayList<>());
      }
    }

    response.push(getId(), "model", result);
  }

  private void dispatchSelected(Map<Object, Object> data)
  {
    IPeEventListener listener = getEventListener(SELECTED);
    if (listener != null)
    {
      // The "selecteds" value must be a List. The event fires only for a non-empty selection, with
      // "code" set to its first element.
      List<Object> selecteds = (List<Object>) data.get("selecteds");
      if (selecteds != null && selecteds.size() > 0)
      {
        PeEventObject event = new PeEventObject(this);

        event.setObject("code", selecteds.get(0));
        event.setObject("selecteds", selecteds);

        listener.handleEvent(event);
      }
    }
  }

  /**
   * Reads up to getPageSize options and stops at the first null, so a page size of 10 with 4
   * options gives 4 rows while "total" comes from the model.
   */
  private Map<Object, Object> mountData(PeDataProvider model)
  {
    Map<Object, Object> result = new HashMap<>();

    result.put("total", model.getTotal());

    List<Object> data = new ArrayList<>();

    for (int i = 0, iSize = model.getPageSize(); i < iSize; i++)
    {
      Map<String, Object> option = model.createOption(i);
      if (option == null)
        break;
      data.add(option);
    }

    result.put("data", data);

    return result;
  }
}
