package ir.mirrajabi.searchdialog.core;

/**
 * Stand-in for the search dialog library's item type: the title the dialog lists and filters on.
 */
public interface Searchable {
    String getTitle();
}
