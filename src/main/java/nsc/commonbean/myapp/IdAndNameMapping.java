package nsc.commonbean.myapp;

public class IdAndNameMapping {

    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
