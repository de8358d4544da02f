/*
 * Tree node with an id, a name, a parent link and a list of child nodes.
 */
package com.chinamobile.storealliance.model;

import java.util.ArrayList;

public class Block {
	public String id;
	public String name;
	public Block parent;
	public ArrayList<Block> children;
}
