/*
 * Wraps one encoded image's bytes, keeping the passed array itself rather than a copy.
 */
package com.belrobex.fruits;

class MyByte {
	 byte[] byteArray;
	 public byte[] getByteArray() {
		return byteArray;
	}
	 MyByte(byte[] array){
		 byteArray = array;
	 }
}
