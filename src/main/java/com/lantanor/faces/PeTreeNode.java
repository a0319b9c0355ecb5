package com.lantanor.faces;

import com.lantanor.core.PeEventObject;
import com.lantanor.core.PeObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The PeTreeNode represents nodes in the PeTreeView.
 * <p>Events are fired on the node first and then on its owner tree.
 * <p>Note that many operations requires the node to be part of a tree, so a newly created node
 * must be added to the root or one of its child nodes before they become effective.
 * The following example shows how to create a node and add it to the root of a tree:</p>
 * <pre>PeTreeNode textNode = new PeTreeNode(1);
 * tree.getRootNode().appendChild(textNode);</pre>
 * 
 * @see com.lantanor.faces.PeTreeView
 */
public class PeTreeNode extends PeObject {
	
	/**
	 * Node id. The owner tree indexes nodes by this value, so when two nodes in one tree share an
	 * id, only the one registered later is reachable through getNodeById.
	 */
	Integer id;
	
	Map<String, Object> attributes;
	
	/**
	 * The owner tree instance where this node is registered.
	 */
	PeTreeView ownerTree;
	
	/**
	 * boolean flag set to true to indicate this node is rootNode.
	 */
	boolean isRoot;
	
	/**
	 * child node array.
	 * The indexed list holds the child nodes, in addition to the
	 * firstChild/lastChild/nextSibling/previousSibling traversal pointers.
	 */
	List<PeTreeNode> childNodes;

	/**
	 * A node's parent node
	 */
	PeTreeNode parentNode;
	
	/**
	 * traversal pointer to child nodes
	 */
	PeTreeNode firstChild;
	/**
	 * traversal pointer to child nodes
	 */
	PeTreeNode lastChild;
	/**
	 * traversal pointer to child nodes
	 */
	PeTreeNode previousSibling;
	/**
	 * traversal pointer to child nodes
	 */
	PeTreeNode nextSibling;
	
	/**
	 * indicating if the node is disabled
	 */
	boolean disabled;
	
	@Override
	public Map<String, Object> getData() {
		// Insertion order is kept, so the serialized node lists id first, then disabled, then
		// children.
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		retrieveData(result);
		return result;
	}
	
	/**
	 * "disabled" is written only when true, and "children" only when the node has children, so a
	 * leaf serializes as just its id. Children are serialized recursively through getData, so the
	 * whole subtree is included.
	 */
	private void retrieveData(final Map<String, Object> data) {
		data.put("id",id);
		if (disabled) {
			data.put("disabled", Boolean.TRUE);
		}
		if (hasChildNodes()) {
			final List<Map<String, Object>> children = new ArrayList<Map<String, Object>>();
			data.put("children", children);
			eachChild(new PeTreeNode.Callback() { public boolean execute(PeTreeNode node, Object[] args) {
				children.add(node.getData());
				return true;
			}
			});
		}
	}
	
	/**
	 * Creates an instance of PeTreeNode
	 * @param id the unique id for the node
	 */
	public PeTreeNode(Integer id) {
		this.id = id;
		childNodes = new ArrayList<PeTreeNode>(0);
		attributes = new HashMap<String, Object>(0);
	}
	
	/**
	 * Returns the id of the node. The id can be used to look the node up
	 * again later through its tree.
	 * @see PeTreeView#getNodeById(Object)
	 * @return the id Object of the node
	 */
	public Object getId() {
		return id;
	}
	
	/**
	 * Fires on this node's listeners first, then on the owner tree with the same event object. Any
	 * listener that sets "allow" to false vetoes the action. A veto at the node level means the
	 * tree's listeners are never called. Returns true when nobody listens at either level.
	 */
	private boolean fireEvent(Integer selector, Object... args) {
		if (listeners() == null && (ownerTree == null || ownerTree.listeners() == null )) {
			return true; //no listeners defined
		}

		PeEventObject event = new PeEventObject(this);
		event.setObject("allow", Boolean.TRUE);
		event.setObject("tree", ownerTree);
		
		if (args.length > 0) {
			// args must be alternating (String name, value) pairs. An odd count throws
			// ArrayIndexOutOfBoundsException on the last name.
			for (int i = 0, iSize = args.length; i < iSize; i = i + 2) {
				event.setObject((String)args[i], args[i + 1]);
			}
		}
		super.fireEvent(selector, event);
		if (event.asBoolean("allow")) {
			if( ownerTree != null ) {
				ownerTree.fireEvent(selector, event);
				return event.asBoolean("allow");
			} else {
				return true;
			}
		} else {
			return false;
		}
	}
	
	/**
	 * Sets the first child node
	 * @param node the child node to be set as first
	 */
	private void setFirstChild(PeTreeNode node) {
		this.firstChild = node;
	}
	
	/**
	 * Sets the last child node
	 * @param node the child node to be set as last
	 */
	private void setLastChild(PeTreeNode node) {
		this.lastChild = node;
	}
	
	/**
	 * Sets the attribute of this node
	 * @param name attribute name
	 * @param value attribute value
	 */
	public void setAttribute(String name, Object value) {
		attributes.put(name, value);
	}

	/**
	 * Returns the named attribute of this node
	 * @param name attribute name
	 * @return the attribute value
	 */
	public Object getAttribute(String name) {
		return attributes.get(name);
	}
	
	/**
	 * Checks if the node is a leaf node.
	 * @return true if the node is leaf
	 */
	public boolean isLeaf() {
		return childNodes.isEmpty();
	}
	
	/**
	 * Checks if the node is last in the parent.
	 * @return true if the node is last
	 */
	public boolean isLast() {
		// A node without a parent counts as both first and last.
		return parentNode == null ? true : parentNode.lastChild == this;
	}
	
	/**
	 * Checks if the node is first in the parent.
	 * @return true if the node is first
	 */
	public boolean isFirst() {
		return this.parentNode == null ? true : this.parentNode.firstChild == this;
	}
	
	/**
	 * checks if the node has any child nodes
	 * @return true if the node contains at least one child node
	 */
	public boolean hasChildNodes() {
		if (!isLeaf() && childNodes.size() > 0) {
			return true;
		}
		return false;
	}
	
	/**
	 * Adds a new node to the end of the child node list.
	 * The node being added will be removed from its parent node if applicable.
	 * @param node the node to be added
	 * @return the newly added node
	 */
	public PeTreeNode appendChild(PeTreeNode node) {
		// BEFORE_APPEND goes to this node, the new parent. BEFORE_MOVE below goes to the node
		// being moved. Either veto returns null and leaves the children unchanged.
		if (!fireEvent(PeTreeView.BEFORE_APPEND, "node",node)) return null;
		
		int index = childNodes.size();
		PeTreeNode oldParent = node.parentNode;
		
		//the node already has a parent:
		if (oldParent != null) {
			// fire the beforemove event:
			if (!node.fireEvent(PeTreeView.BEFORE_MOVE, "node",node,"oldParent",oldParent,"index",index)) {
				return null;
			}
			// remove it from the old parent, unless a listener vetoes the removal:
			if (oldParent.removeChild(node) == null) return null;
		}

		//add it to the end:
		index = childNodes.size();
		// index was re-read after the removal above because appending a node that is already a
		// child of this node shrinks childNodes first. An empty list means the node also becomes
		// firstChild.
		if( index == 0 ) { 
			firstChild = node;
		}
		childNodes.add(node);
		node.parentNode = this;
		
		// link in sibling pointers
		PeTreeNode ps = index > 0 ? childNodes.get(index-1) : null;
		if (ps != null) {
			node.previousSibling = ps;
			ps.nextSibling = node;
		}
		else {
			node.previousSibling = null;
		}
		node.nextSibling = null;
		setLastChild(node);
		
		// update ownerTree info:
		node.setOwnerTree(ownerTree);

		//fire the append event and the move event if applicable:
		fireEvent(PeTreeView.APPEND, "node",node,"index",index);
		if (oldParent != null) {
			node.fireEvent(PeTreeView.MOVE, "node",node,"oldParent",oldParent,"index",index);
		}
		
		// Gaining a first child turns this node from a leaf into a branch, so its parent
		// re-renders. Otherwise re-rendering this node is enough. A node without a parent always
		// reloads itself.
		if (parentNode != null && childNodes.size() == 1)
			parentNode.reload();
		else
			reload();
		
		return node;
	}

	/**
	 * Removes a node from a parent node.
	 * @param node the node to be removed
	 * @return the removed node
	 */
	public PeTreeNode removeChild(PeTreeNode node) {
		// indexOf compares with equals, which this class does not override, so the match is by
		// identity. A node that is not a child returns null without firing any event.
		int index = childNodes.indexOf(node);
		if ( index == -1) return null;
		
		if (!fireEvent(PeTreeView.BEFORE_REMOVE, "node",node)) return null;
		
		childNodes.remove(index);
		if (node.previousSibling != null) {
			node.previousSibling.nextSibling = node.nextSibling;
		}
		if (node.nextSibling != null) {
			node.nextSibling.previousSibling = node.previousSibling;
		}
		
		
		// These read node.nextSibling and node.previousSibling, so they must run before the node's
		// own pointers are cleared below.
		if( firstChild == node ) setFirstChild(node.nextSibling);
		if( lastChild == node ) setLastChild(node.previousSibling);
		
		// Unregisters the node and its whole subtree from the tree's id lookup.
		node.setOwnerTree(null);
		
		node.parentNode = null;
		node.previousSibling = null;
		node.nextSibling = null;
		
		fireEvent(PeTreeView.REMOVE, "node", node);

		// Losing the last child turns this node into a leaf, so its parent re-renders.
		if (parentNode != null && childNodes.size() == 0)
			parentNode.reload();
		else
			reload();

		return node;
	}
	
	/**
	 * Inserts a node before a reference node as a child of this node.
	 * @param node the node to be inserted
	 * @param refNode the reference node before which the new node is inserted
	 * @return return the inserted node
	 */
	public PeTreeNode insertBefore(PeTreeNode node, PeTreeNode refNode) {
		// A null reference node means insert at the end.
		if (refNode == null) return appendChild(node);

		if (node == refNode) return null;

		if (!fireEvent(PeTreeView.BEFORE_INSERT, "node",node,"refNode",refNode)) return null;

		int index = childNodes.indexOf(refNode);
		PeTreeNode oldParent = node.parentNode;
		
		//calculate the index in the actual array:
		int refIndex = index;
		// refIndex must be computed here, while the node is still in childNodes. Example: with
		// children [A,B,C], insertBefore(A, C) gives index 2 and A at 0. After A is removed, C
		// sits at 1, so refIndex becomes 1 and the result is [B,A,C].
		if (oldParent == this) {
			int curIndex = childNodes.indexOf(node);
			//when moving internally, indexes will change after remove:
			if (curIndex < index) {
				refIndex--;
			}
		}

		//the node already has a parent:
		if (oldParent != null) {
			// fire the beforemove event:
			if (!node.fireEvent(PeTreeView.BEFORE_MOVE, "node",node,"oldParent",oldParent,"index",index,"refNode",refNode)) {
				return null;
			}

			// remove it from the old parent, unless a listener vetoes the removal:
			if (oldParent.removeChild(node) == null) return null;
		}

		if( refIndex == 0 ) { 
			setFirstChild(node);
		}
		
		//add it at the reference position:
		childNodes.add(refIndex, node);
		node.parentNode = this;

		// link in sibling pointers
		PeTreeNode ps = refIndex > 0 ? childNodes.get(refIndex-1) : null;
		if (ps != null) {
			node.previousSibling = ps;
			ps.nextSibling = node;
		}
		else {
			node.previousSibling = null;
		}
		// refNode directly follows the inserted node. lastChild is unchanged because refNode still
		// comes after it.
		node.nextSibling = refNode;
		refNode.previousSibling = node;

		// update ownerTree info:
		node.setOwnerTree(ownerTree);

		//fire the insert event and the move event if applicable:
		fireEvent(PeTreeView.INSERT, "node",node,"refNode",refNode);
		if (oldParent != null) {
			// MOVE carries "refIndex", while BEFORE_MOVE carried the pre-removal "index".
			node.fireEvent(PeTreeView.MOVE, "node",node,"oldParent",oldParent,"refIndex",refIndex,"refNode",refNode);
		}
		if (parentNode != null && childNodes.size() == 1) {
			parentNode.reload();
		}
		else {
			reload();
		}

		return node;
	}

	/**
	 * Removes this node from its parent
	 * @return the removed node
	 */
	public PeTreeNode remove() {
		// Delegates to the parent, so removal events fire on the parent and can be vetoed. This
		// node is returned either way.
		parentNode.removeChild(this);
		return this;
	}
	
	/**
	 * Returns the child node with the specifed index
	 * @param index
	 * @return the child node
	 */
	public PeTreeNode item(int index) {
		return childNodes.get(index);
	}
	
	/**
	 * Replaces the specified child node with the new child node
	 * @param newChild the new child node
	 * @param oldChild the old child node to be replaced
	 * @return the replaced child node
	 */
	public PeTreeNode replaceChild(PeTreeNode newChild, PeTreeNode oldChild) {
		// groupActions silences this node's own reload, select, expand and similar pushes during
		// both steps, so a single reload goes out afterwards. Reloads pushed on the parent are not
		// affected. The finally block clears the flag even if a listener throws.
		this.groupActions = true;
		try {
			insertBefore(newChild, oldChild);
			removeChild(oldChild);
		}
		finally {
			this.groupActions = false;
		}
		reload();
		return oldChild;
	}

	private transient boolean groupActions;
	
	/**
	 * Returns the index of a child node
	 * @param child the child node to be checked on its index
	 * @return the index of the child node
	 */
	public int indexOf(PeTreeNode child) {
		return childNodes.indexOf(child);
	}

	/**
	 * Returns the owner tree object of this node
	 * @return the tree object that owns this node
	 */
	public PeTreeView getOwnerTree() {
		// Lazily takes the tree from the nearest ancestor that has one and caches it.
		if (ownerTree == null) {
			//if this node is not yet initialized, walk up the ancestors line:
			for (PeTreeNode p = this; p != null; p = p.parentNode) {
				if (p.ownerTree != null) {
					this.ownerTree = p.ownerTree;
					break;
				}
			}
		}
		return ownerTree;
	}
	
	/**
	 * Returns the depth of this node, not including the root level (e.g. root = 0, root.childNode = 1)
	 * @return the depth of the node
	 */
	public int getDepth() {
		// Counts parent hops: the root is 0 and its children are 1. A detached node also reports
		// 0.
		int depth = 0;
		//depth does not count root level
		for (PeTreeNode p = this; p.parentNode != null; p = p.parentNode, depth++);
		return depth;
	}
	
	void setOwnerTree(PeTreeView tree) {
		// Returning when the tree is unchanged also ends the recursion, which assumes the subtree
		// already shares this node's tree. The old tree unregisters the node before the switch,
		// and the new tree registers it after its children.
		if (tree == this.ownerTree) return;
		if (this.ownerTree != null) this.ownerTree.unregisterNode(this);
		this.ownerTree = tree;
		List<PeTreeNode> cs = childNodes;
		int len = cs.size();
		for (int i = 0; i < len; i++) {
			cs.get(i).setOwnerTree(tree);
		}
		if (tree != null) tree.registerNode(this);
	}
	
	/**
	 * Returns the path of this node, built from this node's id up through its ancestors
	 * (excluding the root), e.g. /thisNode/parentNode; "/" for the root itself.
	 * The path separator is the PeTreeView.PATH_SEPARATOR constant.
	 * @return the path of this node
	 */
	public String getPath() {
		// Ids are appended from this node upward, so node 5 under node 2 under the root gives
		// "/5/2". Any node without a parent, root or detached, yields the bare separator.
		StringBuilder path = new StringBuilder();
		for (PeTreeNode p = this; p.parentNode != null; p = p.parentNode) {
			path.append(PeTreeView.PATH_SEPARATOR);
			path.append(p.id);
		}
		return path.length() > 0 ? path.toString() : PeTreeView.PATH_SEPARATOR;
	}
	
	/**
	 * Traverses the ancestor lines of this node with a callback function
	 * @param cb the callback function
	 * @param args optional arguments to pass to the callback function
	 */
	public void bubble(Callback cb, Object... args) {
		// Starts with this node itself and stops at the first false or after the topmost ancestor.
		for (PeTreeNode p = this; p != null; p = p.parentNode) {
			if (!cb.execute(p, args))
				break;
		}
	}
	
	/**
	 * Traverses the descendent lines of the node with a callback
	 * @param cb the callback function
	 * @param args optional arguments to pass to the callback function
	 */
	public void cascade(Callback cb, Object... args) {
		// A false from the callback prunes only this node's subtree; its siblings are still
		// visited.
		if (cb.execute(this, args)) {
			List<PeTreeNode> cs = childNodes;
			int len = cs.size();
			for (int i = 0; i < len; i++) {
				cs.get(i).cascade(cb, args);
			}
		}
	}

	/**
	 * Traverses the child nodes of the node with a callback
	 * @param cb the callback function
	 * @param args optional arguments to pass to the callback function
	 */
	public void eachChild(Callback cb, Object... args) {
		List<PeTreeNode> cs = childNodes;
		int len = cs.size();
		for (int i = 0; i < len; i++) {
			if (!cb.execute(cs.get(i), args))
				break;
		}
	}
	
	/**
	 * Finds the matched child node
	 * @param attribute the attribute name to match
	 * @param value the attribute value to match
	 * @return the child node matches the given attribute name and value
	 */
	public PeTreeNode findChild(String attribute, Object value) {
		// A null value never matches, so a missing attribute cannot be searched for.
		if( value == null ) return null;
		List<PeTreeNode> cs = childNodes;
		int len = cs.size();
		for (int i = 0; i < len; i++) {
			if (value.equals(cs.get(i).attributes.get(attribute))) {
				return cs.get(i);
			}
		}
		return null;
	}
	
	/**
	 * Finds the child node matches the given callback
	 * @param cb the matching callback function
	 * @param args optional arguments to pass to the callback function
	 * @return the matched node; null if not found
	 */
	public PeTreeNode findChildBy(PeTreeNode.Callback cb, Object... args) {
		List<PeTreeNode> cs = childNodes;
		int len = cs.size();
		for (int i = 0; i < len; i++) {
			// Here true means a match, not "continue": the first child for which the callback
			// returns true is returned.
			if (cb.execute(cs.get(i), args)) {
				return cs.get(i);
			}
		}
		return null;
	}
	
	/**
	 * Sorts the child nodes of the node with the given sorting function
	 * @param comparator define how to compare two tree nodes
	 */
	public void sort(Comparator<PeTreeNode> comparator) {
		List<PeTreeNode> cs = childNodes;
		int len = cs.size();
		if (len > 0) {
			// Collections.sort only reorders the list, so the sibling, first and last pointers are
			// rebuilt from the new order.
			Collections.sort(cs, comparator);
			int iLast = len - 1;
			for( int i = 0; i < len; i++ ) {
				PeTreeNode n = cs.get(i);
				n.previousSibling = i > 0 ?  cs.get(i - 1) : null;
				n.nextSibling = i < iLast ?  cs.get(i + 1) : null;
				if( i == 0 ) setFirstChild(n);
				if( i == iLast ) setLastChild(n);
			}
		}
		reload();
	}
	
	/**
	 * Sorts this node's child nodes based on the node's text
	 * Default comparator only processes case insensitive comparisons
	 */
	public void sort() {
		this.sort(new Comparator<PeTreeNode>() {
			public int compare(PeTreeNode node1, PeTreeNode node2) {
				String text1 = node1.getText();
				String text2 = node2.getText();
				// Nodes without string text sort first. Example: null, "apple", "Banana".
				if( text1 == null ) {
					return text2 == null ? 0 : -1;
				}
				if( text2 == null ) return 1;
				return text1.compareToIgnoreCase(text2);
			} 
		});
	}
	
	/**
	 * Checks if the node contains the specified node
	 * @param node the node to be checked
	 * @return true if the node contains the specified node; false otherwise
	 */
	public boolean contains(PeTreeNode node) {
		// Strict descendants only: a node does not contain itself.
		return node.isAncestor(this);
	}

	/**
	 * Checks if the specified node is an ancestor of this node
	 * @param matchedNode the node to be matched against this node's ancestors
	 * @return true if the specified node is an ancestor of this node
	 */
	public boolean isAncestor(PeTreeNode matchedNode) {
		for (PeTreeNode p = this.parentNode; p != null; p = p.parentNode) {
			if (p == matchedNode ) return true;
		}
		return false;
	}
	
	@Override
	public String toString() {
		return new StringBuilder("[Node ").append(this.id).append("]").toString();
	}

	//interface update methods:
	
	/**
	 * Makes the node re-render itself on the client side tree.
	 */
	public void reload() {
		// Client updates are pushed only when the node belongs to a tree and no grouped change is
		// in progress.
		if (ownerTree != null && !groupActions) {
			ownerTree.response.push(ownerTree.id,"reloadNode",this.id);
		}
	}
	
	/**
	 * Sets the display text of the tree node
	 * @param value the display text
	 */
	public void setText(String value) {
		setAttribute("text", value);
		// The attribute is stored even without a tree, and this push is not gated by groupActions.
		if (ownerTree != null) {
			ownerTree.response.push(ownerTree.id,"nodeText",new Object[] { this.id, value });
		}
	}

	/**
	 * Returns the display text of the tree node
	 * 
	 * @return the display text of the node
	 */
	public String getText() {
		Object v = getAttribute("text");
		// A non-String text attribute reads as null.
		return v instanceof String ? (String)v : null; 
	}
	
	
	/**
	 * Selects this node.
	 */
	public void select() {
		if (ownerTree != null && !groupActions) {
			ownerTree.response.push(ownerTree.id,"selectNode",this.id);
		}
	}
	
	public void unselect() {
		if (ownerTree != null && !groupActions) {
			ownerTree.response.push(ownerTree.id,"unselectNode",this.id);
		}
	}
	
	/**
	 * Expands this node.
	 */
	public void expand() {
		expand(false, true);
	}

	
	/**
	 * Expands this node.
	 * 
	 * @param deep 
	 *            <code>true</code> to expand all descendent nodes.
	 * @param anim
	 *            <code>false</code> to cancel the default animation.
	 */
	public void expand(boolean deep, boolean anim) {
		if (ownerTree != null && !groupActions) {
			ownerTree.response.push(ownerTree.id,"expandNode", new Object[]{this.id,deep,anim});
		}
	}
	
	/**
	 * 
	 * Collapose this node.
	 * 
	 * @param deep 
	 *            <code>true</code> to collapse all the descendents of this node.
	 * @param anim
	 *            <code>false</code> to cancel the default animation.
	 */
	public void collapse(boolean deep, boolean anim) {
		if (ownerTree != null && !groupActions) {
			ownerTree.response.push(ownerTree.id,"collapseNode",new Object[]{this.id,deep,anim});
		}
	}
	
	/**
	 * Disables this node.
	 */
	public void disable() {
		disabled = true;
		if (ownerTree != null && !groupActions) {
			ownerTree.response.push(ownerTree.id,"disableNode", this.id);
		}
	}
	
	/**
	 * Enables this node.
	 */
	public void enable() {
		disabled = false;
		if (ownerTree != null && !groupActions) {
			ownerTree.response.push(ownerTree.id,"enableNode", this.id);
		}
	}
	
	/**
	 * Returns whether this node is enabled or not.
	 */
	public boolean isEnabled() {
		return !disabled;
	}
	
	/**
	 * Returns whether this node is disabled or not.
	 */
	public boolean isDisabled() {
		return disabled;
	}
	
	/**
	 * The return value means "continue" in bubble, eachChild and cascade, and "match" in
	 * findChildBy.
	 */
	public interface Callback {
		/**
		 * Executes a callback on the tree node
		 * @param node the tree node that will execute the callback
		 * @param args optional arguments for the callback
		 * @return true to continue execution (only in bubble, eachChild, and cascade methods)
		 */
		public boolean execute(PeTreeNode node, Object[] args);
	}

	public PeTreeNode getFirstChild() {
		return firstChild;
	}

	public PeTreeNode getNextSibling() {
		return nextSibling;
	}

	public PeTreeNode getPreviousSibling() {
		return previousSibling;
	}

	public PeTreeNode getLastChild() {
		return lastChild;
	}

	public PeTreeNode getParentNode() {
		return parentNode;
	}
	
}
