/*
 * Declares a type with no fields or methods, so its instances carry no data.
 */
package com.ralreno.tashuo.data;

public class EmptyModel {

}
