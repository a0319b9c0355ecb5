package com.lantanor.faces;

import com.lantanor.core.IPeEventListener;
import com.lantanor.core.PeEventObject;
import com.lantanor.util.NumberUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The PeTreeView encapsulate the Ext's Tree as a server component.<br/>
 * Node events are fired on the PeTreeNode instances first and then on this tree.<br/>
 * A node within the tree can be retrieved by its node id.
 * 
 * @see PeTreeNode
 * @see PeTreeNode#getId()
 */
public class PeTreeView extends PePanel {
	
	public static class Attributes extends PePanel.Attributes {
		private PeTreeNode rootNode;
		
		public void setRootNode(PeTreeNode node) {
			this.rootNode = node;
		}

		@Override
		public void readData(Map<String, Object> values) {
			super.readData(values);
			
		}
		
		@Override
		protected void writeData(final Map<Object, Object> data) {
			// Only the root's id and text are written here; its children are not included.
			super.writeData(data);
			
			// prepare the root node:
			if (rootNode != null) {
				Map<String, Object> node = new HashMap<String, Object>();
				node.put("id", rootNode.id);
				node.put("text", rootNode.getText());
				data.put("root", node);
			}
		}
	}
	
	//------------------------ node actions:
	
	/**
	 * beforeappend returns false to cancel append
	 * args: tree,node
	 */
	public static final Integer BEFORE_APPEND = 10000;
	
	/**
	 * beforemove returns false to cancel move
	 * args: tree,node,oldParent,index
	 */
	public static final Integer BEFORE_MOVE = 10002;
	
	/**
	 * append event
	 * args: tree,node,index
	 */
	public static final Integer APPEND = 10003;
	
	/**
	 * move event
	 * args: tree,node,oldParent,index
	 */
	public static final Integer MOVE = 10004;
	
	/**
	 * beforeremove returns false to cancel remove
	 * args: tree,node
	 */
	public static final Integer BEFORE_REMOVE = 10005;
		
	/**
	 * remove event
	 * args: tree,node
	 */
	public static final Integer REMOVE = 10006;
	
	/**
	 * beforeinsert returns false to cancel insert
	 * args: tree,node,refNode
	 */
	public static final Integer BEFORE_INSERT = 10007;
	
	/**
	 * insert event
	 * args: tree,node,refNode
	 */
	public static final Integer INSERT = 8;
	
	/**
	 * An event selector fired when user perform a click on a node 
	 */
	public static final int CLICK = 4;
	
	//============================ end node actions	
	
	static final String PATH_SEPARATOR = "/";  

	//------------------------ event handling and serialization
	
	@Override
	void createAction(PePanel.Attributes attributes) {
		// Creates the client-side "Tree" with these attributes.
		response.pushNew(this.getId(), "Tree", attributes);
	}
	
	private PeTreeNode root;
	
	/**
	 * the node cache by id for optimized node lookup 
	 */
	private Map<Object, PeTreeNode> nodeHash = new HashMap<Object, PeTreeNode>(); 
	
	public PeTreeView(Attributes attributes) {
		super(attributes);
		if( attributes.rootNode != null ) setRootNode(attributes.rootNode);
	}
	
	/**
	 * Returns the root tree node
	 */
	public PeTreeNode getRootNode() {
		return root;
	}
	
	/**
	 * Sets the root node of this tree
	 * @param node the root node
	 */
	public void setRootNode(PeTreeNode node) {
		root = node;
		node.isRoot = true;
		node.setOwnerTree(this);
		// setOwnerTree returns without registering when the node already belongs to this tree, so
		// the root is registered explicitly.
		registerNode(node);
	}

	/**
	 * Returns the tree node by its id
	 * 
	 * @param id
	 *            the id of the node to be returned
	 * @return the node with the specified id
	 */
	public PeTreeNode getNodeById(Object id) {
		return nodeHash.get(id);
	}
	
	/**
	 * register a node:
	 * @param node
	 */
	void registerNode(PeTreeNode node) {
		// A later node with the same id replaces the earlier entry, and unregistering either node
		// removes it.
		nodeHash.put(node.id, node);
	}
	
	/**
	 * unregisters a node:
	 * @param node
	 */
	void unregisterNode(PeTreeNode node) {
		nodeHash.remove(node.id);
	}
	
	/* overrides */
	@Override
	protected void synchronizeData(Map<PeComponent, Integer> deferredEvents, Map<Object, Object> data) {
		super.synchronizeData(deferredEvents,data);

		Integer selector = deferredEvents.get(this);
		// A missing deferred selector counts as 0.
		if (selector == null ) selector = 0;
		
		// Client data is keyed by Long, so CLICK is boxed as a Long for the lookup, and a Boolean
		// value marks a click. CLICK is a bit OR-ed into the selector.
		Object v = data.get(Long.valueOf(CLICK));
		if( v instanceof Boolean ) selector = selector | CLICK;
		
		// update the selector: 
		if (selector != 0) {
			// Only a non-zero selector is stored, so a tree without events adds nothing to the
			// deferred map.
			deferredEvents.put(this, selector);
		}
	}

	@Override
	protected void dispatch(Integer selector, Map<Object, Object> data) {
		if (data == null ) return;
		
		if( ( selector & CLICK ) != 0 ) {
			IPeEventListener listener = getEventListener(CLICK);
			if( listener != null ) {
				// The id is coerced to Integer because nodeHash keys are Integer ids, and a Long
				// key would never equal them.
				Integer id = NumberUtils.castToInteger(data.get("id"),null);
				if( id != null ) {
					PeTreeNode node = getNodeById(id);
					if( node != null ) {
						PeEventObject eventObject = new PeEventObject(this);
						eventObject.setObject("tree", this);
						eventObject.setObject("node", node);
						listener.handleEvent(eventObject);
					}
				}
			}
		}
	}

}
