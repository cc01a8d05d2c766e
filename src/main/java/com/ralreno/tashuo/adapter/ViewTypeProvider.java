/*
 * Lets an adapter report how many row layouts it has and which layout each position uses.
 */
package com.ralreno.tashuo.adapter;

public interface ViewTypeProvider {
    int getViewTypeCount();

    int getItemViewType(int position);
}
