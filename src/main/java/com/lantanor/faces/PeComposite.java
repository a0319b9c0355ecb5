/*
 * A server-side container widget that keeps an ordered list of child widgets and mirrors each
 * structural change to the client by pushing a named command through the shared response. Its
 * attributes add an optional background, overflow mode and decoration, which are written into a
 * map for creation and can be read back from one. A decoration (window or group) gets the
 * composite's id and response when the composite is created or its attributes are set, and from
 * then on its setters push live updates. Adding, removing, deleting and swapping children keep
 * each child's stored index equal to its list position and update its parent before the matching
 * command is pushed.
 */
package com.lantanor.faces;

import com.lantanor.core.CoreHelper;
import com.lantanor.core.IPeEventListener;
import com.lantanor.faces.core.IPeComposite;
import com.lantanor.faces.core.IPeWidget;
import com.lantanor.faces.core.protocol.Response;
import com.lantanor.faces.structs.PeBackground;
import com.lantanor.faces.structs.PeHorizontalAlignment;
import com.lantanor.util.ArrayUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PeComposite extends PeWidget<PeComposite.Attributes>
        implements IPeComposite
{
  /**
   * Each constant carries the lowercase CSS value returned by getCssText; importFromString maps
   * text back to a constant.
   */
  public enum Overflow implements Serializable
  {
    SCROLL("scroll"),
    AUTO("auto"),
    VISIBLE("visible"),
    HIDDEN("hidden");

    /**
     * For these four constants this equals name().toLowerCase(), which is what
     * Attributes.writeData sends, so both forms agree.
     */
    private String cssText;

    private Overflow(String cssText)
    {
      this.cssText = cssText;
    }

    public String getCssText()
    {
      return cssText;
    }

    /**
     * Matches constant names in any case, so "SCROLL" and the written "scroll" are both
     * recognised; any other value, including null, yields HIDDEN.
     */
    public static Overflow importFromString(String name)
    {
      if (SCROLL.name().equalsIgnoreCase(name))
        return SCROLL;
      if (AUTO.name().equalsIgnoreCase(name))
        return AUTO;
      if (VISIBLE.name().equalsIgnoreCase(name))
        return VISIBLE;
      return HIDDEN;
    }
  }

  public final static Integer CLOSE_WINDOW = 10000;

  /**
   * Ordered children; the widget at position i must report getIndex() == i, which every add,
   * remove, delete and swap below restores. The package constructor stores the caller's list here
   * rather than a new one.
   */
  List<PeWidget<?>> children;

  /**
   * A title, alignment and margin shown around a composite. While id is null, the setters only
   * store values, as they do during readData. Once a composite has attached its id and response,
   * each setter also pushes a decoration* command.
   */
  public abstract static class Decoration implements Serializable
  {
    private static final long serialVersionUID = 1L;

    private String titleAttribute;
    private PeHorizontalAlignment align;
    private int[] margin;

    /**
     * Both are assigned together by PeComposite.create and setAttributes. The setters test only
     * id, so response must be set whenever id is.
     */
    Long id;
    Response response;

    /**
     * Runs readData through the public setters; id is still null here, so building from a map
     * pushes nothing.
     */
    Decoration(Map data)
    {
      readData(data);
    }

    /**
     * A null margin stays null; an omitted varargs margin arrives as an empty array.
     */
    Decoration(String title, PeHorizontalAlignment align, int... margin)
    {
      this.titleAttribute = title;
      this.align = align;
      this.margin = margin;
    }

    public void setTitle(String text)
    {
      titleAttribute = text;
      if (id != null)
        response.push(id, "decorationTitle", text);
    }

    public String getTitle()
    {
      return titleAttribute;
    }

    public void setTitleAlign(PeHorizontalAlignment align)
    {
      this.align = align;
      // A null alignment is sent to the client as ALIGN_LEFT, but the field stays null, so
      // writeData leaves "align" out.
      if (id != null)
        response.push(id, "decorationAlign",
                align != null ? align.toString() : PeHorizontalAlignment.ALIGN_LEFT.toString());
    }

    public PeHorizontalAlignment getTitleAlign()
    {
      return align;
    }

    public void setMargin(int... margin)
    {
      this.margin = margin;
      if (id != null)
        response.push(id, "decorationMargin", margin);
    }

    public int[] getMargin()
    {
      return margin;
    }

    /**
     * Applies a key only when its value has the expected type (String, String, List); absent or
     * mistyped keys leave the current value untouched.
     */
    protected void readData(Map<Object, Object> data)
    {
      Object value = data.get("title");
      if (value instanceof String)
        setTitle((String) value);
      value = data.get("align");
      if (value instanceof String)
        setTitleAlign(PeHorizontalAlignment.translate((String) value));
      value = data.get("margin");
      if (value instanceof List)
        setMargin(ArrayUtils.listToIntArray((List) value));
    }

    /**
     * Writes only non-null fields under the same keys readData reads, so the map can be fed back
     * through adapt. Subclasses put "type" first.
     */
    protected void writeData(Map<Object, Object> data)
    {
      if (titleAttribute != null)
        data.put("title", titleAttribute);
      if (align != null)
        data.put("align", align.toString());
      if (margin != null)
        data.put("margin", margin);
    }

    /**
     * Picks the subclass from "type": "window" gives WindowDecoration, "group" gives
     * GroupDecoration. A missing or other type returns null, which Attributes.readData then stores
     * as the decoration.
     */
    public static Decoration adapt(Map<String, Object> data)
    {
      Object value = data.get("type");
      if (value != null)
      {
        if (value.equals("window"))
          return new WindowDecoration(data);
        if (value.equals("group"))
          return new GroupDecoration(data);
      }
      return null;
    }
  }

  public final static class WindowDecoration extends Decoration
  {
    private static final long serialVersionUID = 1L;

    WindowDecoration(Map<String, Object> data)
    {
      super(data);
    }

    public WindowDecoration(String title)
    {
      // No margin arguments are passed, so margin becomes an empty int array, not null, and
      // writeData still emits an empty "margin".
      super(title, null);
    }

    public WindowDecoration(String title, int... margin)
    {
      super(title, null, margin);
    }

    public WindowDecoration(String title, PeHorizontalAlignment align)
    {
      super(title, align, null);
    }

    public WindowDecoration(String title, PeHorizontalAlignment align, int... margin)
    {
      super(title, align, margin);
    }

    @Override
    protected void writeData(Map<Object, Object> data)
    {
      // The type tag goes in before the shared fields so that adapt can rebuild the right subclass
      // from the map.
      data.put("type", "window");
      super.writeData(data);
    }
  }

  public final static class GroupDecoration extends Decoration
  {
    private static final long serialVersionUID = 1L;

    GroupDecoration(Map<String, Object> data)
    {
      super(data);
    }

    public GroupDecoration(String title)
    {
      // Here margin is passed as a null array, so unlike the one-argument WindowDecoration,
      // writeData omits "margin".
      super(title, null, null);
    }

    public GroupDecoration(String title, int... margin)
    {
      super(title, null, margin);
    }

    public GroupDecoration(String title, PeHorizontalAlignment align)
    {
      // The varargs margin is omitted here, so it becomes an empty array.
      super(title, align);
    }

    public GroupDecoration(String title, PeHorizontalAlignment align, int... margin)
    {
      super(title, align, margin);
    }

    @Override
    protected void writeData(Map<Object, Object> data)
    {
      data.put("type", "group");
      super.writeData(data);
    }
  }

  public static class Attributes extends PeWidget.Attributes
  {
    private PeBackground background;
    private Overflow overflow;
    private Decoration decoration;

    public void setDecoration(Decoration border)
    {
      this.decoration = border;
    }

    public Decoration getDecoration()
    {
      return decoration;
    }

    public void setBackground(PeBackground value)
    {
      this.background = value;
    }

    /**
     * Creates the background on first use so that color and image can be set in either order on
     * the same object.
     */
    public void setBackgroundColor(String color)
    {
      if (this.background == null)
        background = new PeBackground();
      background.setColor(color);
    }

    public void setBackgroundImage(String image)
    {
      if (background == null)
        background = new PeBackground();
      background.setImage(image);
    }

    public PeBackground getBackground()
    {
      return this.background;
    }

    public void setOverflow(Overflow state)
    {
      this.overflow = state;
    }

    public Overflow getOverflow()
    {
      return this.overflow;
    }

    /**
     * Overflow text is parsed leniently, so unknown values become HIDDEN. Background and
     * decoration are rebuilt from nested maps. A decoration built here has no id until create or
     * setAttributes attaches one.
     */
    @Override
    public void readData(Map<String, Object> values)
    {
      super.readData(values);
      Object value = values.get("overflow");
      if (value instanceof String)
        this.setOverflow(Overflow.importFromString((String) value));
      value = values.get("background");
      if (value instanceof Map)
        this.setBackground(new PeBackground((Map) value));
      value = values.get("decoration");
      if (value instanceof Map)
        this.setDecoration(Decoration.adapt((Map) value));
    }

    @Override
    protected void writeData(Map<Object, Object> data)
    {
      super.writeData(data);
      if (decoration != null)
      {
        // The decoration is nested in its own ordered map, matching the nested map that readData
        // passes to Decoration.adapt.
        Map<Object, Object> decorationData = new LinkedHashMap<>();
        decoration.writeData(decorationData);
        data.put("decoration", decorationData);
      }
      if (background != null)
        data.put("background", background.getData());
      if (overflow != null)
        data.put("overflow", overflow.name().toLowerCase());
    }
  }

  public PeComposite(Attributes attributes)
  {
    super(attributes);
    this.children = new ArrayList<PeWidget<?>>();
  }

  /**
   * Rebuilds a composite around an existing id and child list, then rebinds its event listeners by
   * selector through CoreHelper.changeListeners.
   */
  PeComposite(PeFacesApplication app,
                       Long id,
                       Map<Integer, IPeEventListener> events,
                       List<PeWidget<?>> children)
  {
    super(app, id);

    this.children = children;

    CoreHelper.changeListeners(this, events);
  }

  /**
   * Null attributes are allowed; create and setAttributes both skip decoration binding when
   * attributes are null.
   */
  public PeComposite()
  {
    this(null);
  }

  /**
   * Pushes the "Composite" creation command before super.create. The decoration is bound
   * afterwards, so its later setter calls address a widget that already exists on the client.
   */
  @Override
  protected void create(Attributes attributes)
  {
    response.pushNew(getId(), "Composite", attributes);

    if (attributes != null)
    {
      Decoration decoration = attributes.getDecoration();
      if (decoration != null)
      {
        decoration.id = this.id;
        decoration.response = this.response;
      }
    }

    super.create(attributes);
  }

  @Override
  public void setAttributes(Attributes attrs)
  {
    // Binds a decoration supplied in new attributes just as create does, so its setters push
    // updates for this widget.
    super.setAttributes(attrs);

    if (attrs != null)
    {
      Decoration decoration = attrs.getDecoration();
      if (decoration != null)
      {
        decoration.id = this.id;
        decoration.response = this.response;
      }
    }
  }

  void setLayout(PeLayout.Configuration config)
  {
    response.push(getId(), "layout", config);
  }

  void setConfigureLayout(PeLayout.Configuration config)
  {
    response.push(getId(), "layoutConfig", config);
  }

  public void setBackgroundColor(String color)
  {
    // A null color is sent as "transparent" rather than as null.
    if (color == null)
      color = "transparent";
    response.push(getId(), "color", color);
  }

  public void setBackground(PeBackground background)
  {
    response.push(this.getId(), "background", background);
  }

  /**
   * Detaches the widget from any current parent first, so moving a child within this composite
   * removes it and shifts the others before reinserting it. A negative index appends, and an index
   * past the end is clamped; with 3 children, index 7 inserts at 3.
   */
  void addWidgetAt(int index, PeWidget<?> widget, Object layoutData)
  {
    widget.removeFromParent();

    if (index >= 0)
    {
      if (index > this.children.size())
        index = this.children.size();
      this.children.add(index, widget);
      // Re-indexes only the children after the insertion point. For example, inserting w at 1 into
      // [a,b,c] gives [a,w,b,c], and b and c become 2 and 3.
      for (int i = index + 1; i < this.children.size(); i++)
        this.children.get(i).setIndex(i);
    }
    else
    {
      index = this.children.size();
      this.children.add(widget);
    }

    widget.forceParent(this);
    widget.setIndex(index);

    Map<String, Object> data = new LinkedHashMap<>();
    data.put("id", widget.getId());
    // Both branches leave index at zero or above, so "at" is always sent with the final position.
    if (index >= 0)
      data.put("at", index);
    if (layoutData != null)
      data.put("layoutData", layoutData);

    response.push(getId(), "addChild", data);
  }

  @Override
  public PeWidget<?> getChildAt(int i)
  {
    // An out-of-range index returns null instead of throwing.
    return (i < 0 || i >= this.children.size()) ? null : this.children.get(i);
  }

  @Override
  public int getChildCount()
  {
    return children.size();
  }

  /**
   * Detaches the children without destroying them and returns them in order so they can be added
   * elsewhere. The client gets a single "removeAllChildren" command.
   */
  @Override
  public List<IPeWidget> removeAllChildren()
  {
    ArrayList<IPeWidget> result = new ArrayList<>();

    for (PeWidget<?> widget : children)
    {
      widget.forceParent(null);
      widget.setIndex(-1);
      result.add(widget);
    }
    children.clear();

    response.push(getId(), "removeAllChildren");

    return result;
  }

  @Override
  public PeWidget<?> removeChild(int index)
  {
    PeWidget<?> removedChild = null;

    if (index >= 0 && index < children.size())
    {
      removedChild = children.get(index);

      // Shifts each later child down one slot and updates its index, then drops the now-duplicated
      // last slot. For example, removing 1 from [a,b,c,d] gives [a,c,d], with c at 1 and d at 2.
      // An out-of-range index returns null and pushes nothing.
      for (int i = index, iSize = children.size() - 1; i < iSize; i++)
      {
        PeWidget<?> widget = children.get(i + 1);
        widget.setIndex(i);
        children.set(i, widget);
      }

      children.remove(children.size() - 1);

      if (removedChild != null)
      {
        removedChild.forceParent(null);
        removedChild.setIndex(-1);
        response.push(getId(), "removeChild", removedChild.getId());
      }
    }

    return removedChild;
  }

  /**
   * Passes one shared ids list to every child's destroy and pushes nothing itself, so the public
   * overload can send a single command.
   */
  @Override
  void deleteAllChildren(PeFacesApplication app, List<Long> ids)
  {
    for (PeWidget<?> widget : children)
    {
      widget.forceParent(null);
      widget.setIndex(-1);
      widget.destroy(app, ids);
    }
    children.clear();
  }

  @Override
  public void deleteAllChildren()
  {
    List<Long> ids = new ArrayList<>();

    deleteAllChildren(PeFacesApplication.getInstance(), ids);

    // The command is skipped when destroying the children added no ids to the list.
    if (ids.size() > 0)
      response.push(getId(), "deleteAllChildren", ids);
  }

  @Override
  public boolean deleteChild(int index)
  {
    boolean result = false;

    if (index >= 0 && index < children.size())
    {
      PeWidget<?> childToDestroy = children.get(index);

      // Uses the same shift-and-truncate as removeChild. The child is then destroyed instead of
      // being returned, and the ids its destroy added are sent under "deleteChild".
      for (int i = index, iSize = children.size() - 1; i < iSize; i++)
      {
        PeWidget<?> widget = children.get(i + 1);
        widget.setIndex(i);
        children.set(i, widget);
      }

      children.remove(children.size() - 1);

      if (childToDestroy != null)
      {
        childToDestroy.forceParent(null);

        List<Long> ids = new ArrayList<>();

        childToDestroy.destroy(PeFacesApplication.getInstance(), ids);

        response.push(id, "deleteChild", ids);

      }

      result = true;
    }

    return result;
  }

  @Override
  public boolean swapCreationOrder(int indexA, int indexB)
  {
    // Requires two distinct, valid indices; otherwise it returns false and pushes nothing.
    if (indexA != indexB &&
            indexA >= 0 && indexA < children.size() &&
            indexB >= 0 && indexB < children.size())
    {
      PeWidget<?> wa = children.get(indexA);
      PeWidget<?> wb = children.get(indexB);
      wa.setIndex(indexB);
      wb.setIndex(indexA);
      // getIndex already returns the swapped positions, so each widget lands in the other's old
      // slot; swapping 0 and 2 in [a,b,c] gives [c,b,a]. The client receives the two ids, not the
      // indices.
      children.set(wa.getIndex(), wa);
      children.set(wb.getIndex(), wb);

      List<Long> data = new ArrayList<>();

      data.add(wa.getId());
      data.add(wb.getId());

      response.push(getId(), "swapCreationOrder", data);
      return true;
    }

    return false;
  }
}
