/*
 * Chooses which station-list fragment to show from a type string. "Bangkok", "IsraelFloods" and
 * "IsraelMeteo" get the table view, and any other value gets the simple name-sorted list.
 */
package daltara.max.appollution.modules.listStations;

public class ListStationsFactory {

    protected ListStationsType listStationsType;

    /**
     * Each constant's label matches its name and is returned by toString.
     */
    public enum ListStationsType {
        ListSimple("ListSimple"),
        TableSortable("TableSortable");

        private String listName;

        private ListStationsType(String listName) {
            this.listName = listName;
        }

        @Override
        public String toString() {
           return listName;
        }
    }


    /**
     * The constructor is private and is not called by the shown code; only the static method is
     * used.
     */
    private ListStationsFactory(ListStationsType listStationsType) {

        this.listStationsType = listStationsType;
    }


    public static ListStationsBaseFragment getListStationsFragment(String listStationsType) {
        ListStationsBaseFragment listStationsBaseFragment = null;
        // A null string throws a NullPointerException in a Java string switch.
        switch (listStationsType) {
            case "Bangkok":
            case "IsraelFloods":
            case "IsraelMeteo":
                listStationsBaseFragment = FragmentSearchListMeteo.newInstance();
                break;


            default:
                listStationsBaseFragment = FragmentSearchList.newInstance();
        }
        return listStationsBaseFragment;
    }
}
