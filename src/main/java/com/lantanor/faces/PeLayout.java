package com.lantanor.faces;

import com.adobe.serialization.json.JSONSerializable;
import com.lantanor.reference.WeakObject;
import com.lantanor.util.ArrayUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Performer Faces Layout, utilizado internamente para organizar os Widgets em um PeComposite. A classe deve ser sobrescrita para possibilitar a criação de novos layouts.
 * É necessário criar uma classe de configuração que herde de PeLayout.Configuration (se necessário) e que implemente a interface JSONSerializable.
 * 
 */
public abstract class PeLayout<E, T extends PeLayout.Configuration> {

	public static abstract class Configuration implements JSONSerializable {
		
		private int[] margin = null;
		
		/**
		 * The varargs array is stored as passed. Calling with no arguments stores an empty array,
		 * and getData still writes it; only null omits "margin".
		 */
		public void setMargin(int ...margin) {
			this.margin = margin; 
		}
		
		public int[] getMargin() {
			return this.margin;
		}
		
		public void readData(Map<Object, Object> data) {
			Object v = data.get("margin");
			// Any value that is not a List leaves the current margin unchanged.
			if (v instanceof List) {
				this.margin = ArrayUtils.listToIntArray((List)v);
			}
		}
		
		@Override
		public Map<Object, Object> getData() {
			Map<Object, Object> data = new LinkedHashMap();
			if (this.margin != null) {
				data.put("margin", this.margin);
			}
			return data;
		}
	}

	protected WeakObject<PeComposite> owner;

	/**
	 * create runs before the configuration is registered with the owner through setLayout.
	 */
	protected PeLayout(PeComposite owner, T config) {
		this.owner = new WeakObject<>(owner);
		this.create(config);
		owner.setLayout(config);
	}
	
	/**
	 * Final and empty, so subclasses cannot hook in here.
	 */
	protected final void create(T config) {
	}

	/**
	 * Define configuração para o PeLayout
	 * @param config
	 */
	public void configure(T config) {
		this.owner.get().setConfigureLayout(config);
	}
	
/**
 * Adiciona um PeWidget ao final de um container (PeComposite) usando o layout PeLayout.
 * Para adicionar em uma posição específica, utilize o método <code>addAt()</code>.
 * @param widget PeWidget a ser adicionado.
 * @param layoutData Objeto de acordo com o layout.
 */
  public final void add(PeWidget<?> widget, E layoutData) {
    // Index -1 asks the owner to append at the end.
    this.owner.get().addWidgetAt(-1, widget, layoutData);
  }
  
	/**
	 * Coloca um PeWidget em um container (PeComposite) em uma posição específica usando o layout PeLayout.
	 * @param index Índice do componente.
	 * @param widget PeWidget a ser adicionado.
	 * @param layoutData Objeto de acordo com o layout.
	 */
  public final void addAt(int index, PeWidget<?> widget, E layoutData) {
    this.owner.get().addWidgetAt(index, widget, layoutData);
  }
  
  /**
   * args is wrapped in a one-element array. layoutAction("m", 3) sends method "m" with args [3],
   * and an array argument is nested, not spread.
   */
  protected void layoutAction(String method, Object args) {
		Map<String, Object> parameters = new HashMap<>();
		parameters.put("method", method);
		parameters.put("args", new Object[]{args});
		this.owner.get().response.push(
		this.owner.get().id, 
		"layoutAction", 
		parameters);  	
  }
}
