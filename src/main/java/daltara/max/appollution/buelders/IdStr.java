/*
 * Pairs an integer ID with a string label; each one-argument constructor leaves the other field at
 * its Java default, so Id is 0 or Str is null until a setter fills it.
 */
package daltara.max.appollution.buelders;

public class IdStr {
    protected int Id;
    protected String Str;

    public IdStr(int id, String str) {
        this.Id = id;
        this.Str = str;
    }

    public IdStr(int id) {
        this.Id = id;
    }

    public IdStr(String str) {
        this.Str = str;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getStr() {
        return Str;
    }

    public void setStr(String str) {
        Str = str;
    }

    @Override
    public String toString() {
        // Built with the ID-only constructor, Str is unset and the ID is shown.
        return Str != null ? Str : String.valueOf(Id);
    }
}
