/*
 * Empty Serializable class with no fields or methods, so its instances carry no data.
 */
package com.chinamobile.storealliance.model;

import java.io.Serializable;

public class BGoodsBean implements Serializable{

}
