package ir.mirrajabi.searchdialog.core;

/**
 * Stand-in for the search dialog library's listener: gets the item the user tapped.
 */
public interface SearchResultListener<T> {
    void onSelected(BaseSearchDialogCompat dialog, T item, int position);
}
