/*
 * Holds named int constants for literal numbers so other code can read a value through a field
 * instead of writing the literal. Each field is a compile-time constant, so changing a value here
 * means rebuilding every class that reads it.
 */
package com.chinamobile.storealliance.utils;

/**
 * 常用数值定义
 * 
 */
public final class Number {
	/**
	 * The list is not a complete range: values such as 13, 19 and 25 to 59 have no field, so a
	 * value that is needed must be added here rather than assumed to exist.
	 */
	public static final int NUMBER_0 = 0;
	public static final int NUMBER_1 = 1;
	public static final int NUMBER_2 = 2;
	public static final int NUMBER_3 = 3;
	public static final int NUMBER_4 = 4;
	public static final int NUMBER_5 = 5;
	public static final int NUMBER_6 = 6;
	public static final int NUMBER_7 = 7;
	public static final int NUMBER_8 = 8;
	public static final int NUMBER_9 = 9;
	public static final int NUMBER_10 = 10;
	public static final int NUMBER_11 = 11;
	public static final int NUMBER_12 = 12;
	public static final int NUMBER_14 = 14;
	public static final int NUMBER_15 = 15;
	public static final int NUMBER_16 = 16;
	public static final int NUMBER_17 = 17;
	public static final int NUMBER_18 = 18;
	public static final int NUMBER_20 = 20;
	public static final int NUMBER_21 = 21;
	public static final int NUMBER_22 = 22;
	public static final int NUMBER_23 = 23;
	public static final int NUMBER_24 = 24;
	public static final int NUMBER_60 = 60;
	public static final int NUMBER_80 = 80;
	public static final int NUMBER_90 = 90;
	public static final int NUMBER_99 = 99;
	public static final int NUMBER_100 = 100;
	public static final int NUMBER_101 = 101;
	public static final int NUMBER_102 = 102;
	public static final int NUMBER_103 = 103;
	public static final int NUMBER_104 = 104;
	public static final int NUMBER_116 = 116;
	public static final int NUMBER_144 = 144;
	public static final int NUMBER_160 = 160;
	public static final int NUMBER_162 = 162;
	public static final int NUMBER_180 = 180;
	public static final int NUMBER_200 = 200;
	public static final int NUMBER_201 = 201;
	public static final int NUMBER_202 = 202;
	public static final int NUMBER_203 = 203;
	public static final int NUMBER_204 = 204;
	public static final int NUMBER_205 = 205;
	public static final int NUMBER_206 = 206;
	public static final int NUMBER_207 = 207;
	public static final int NUMBER_208 = 208;
	public static final int NUMBER_209 = 209;
	public static final int NUMBER_240 = 240;
	public static final int NUMBER_255 = 255;
	public static final int NUMBER_300 = 300;
	public static final int NUMBER_400 = 400;
	public static final int NUMBER_401 = 401;
	public static final int NUMBER_402 = 402;
	public static final int NUMBER_403 = 403;
	public static final int NUMBER_404 = 404;
	public static final int NUMBER_600 = 600;
	public static final int NUMBER_999 = 999;
	public static final int NUMBER_1000 = 1000;
	/**
	 * Built as a constant expression from two other fields, so it is still a compile-time constant
	 * equal to 1024; changing NUMBER_1000 or NUMBER_24 changes it too.
	 */
	public static final int NUMBER_1024 = NUMBER_1000+NUMBER_24;
	public static final int NUMBER_1500 = 1500;
	/**
	 * Fields are not strictly in ascending order; this one sits between 1500 and 1900, so look
	 * fields up by name rather than by position.
	 */
	public static final int NUMBER_600000 = 600000;
	public static final int NUMBER_1900 = 1900;
	public static final int NUMBER_2880 = 2880;
	public static final int NUMBER_9999 = 9999;
	/**
	 * The only negative value in the class, equal to the negation of NUMBER_9999.
	 */
	public static final int NUMBER_M9999 = -9999;
	public static final int NUMBER_10000 = 10000;
	public static final int NUMBER_30000 = 30000;
	
	/**
	 * The private constructor prevents instantiation; together with the final modifier it leaves
	 * the static fields as the only usable members.
	 */
	private Number(){
		super();
	}
}
