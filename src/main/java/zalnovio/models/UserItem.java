package zalnovio.models;

/**
 * An item the user owns, equal to another by id and subId.
 */
public class UserItem {

    private final int id;

    private final int subId;

    public UserItem(int id, int subId) {
        this.id = id;
        this.subId = subId;
    }

    public int getId() {
        return id;
    }

    public int getSubId() {
        return subId;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof UserItem && ((UserItem) o).id == id && ((UserItem) o).subId == subId;
    }

    @Override
    public int hashCode() {
        return 31 * id + subId;
    }
}
