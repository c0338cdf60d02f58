/*
 * Holds settings for a capture step with no logic of its own. It stores two Class references, int
 * values, a preview string, two flags, the AfterTakeImageProcess to run, one named data parameter
 * and three name/value pairs. Every field has a plain getter and setter with no checks, and unset
 * fields keep their defaults. Because the whole object is serialized together, every non-null
 * object put in it must itself be serializable, or serialization fails. That covers dataParameter,
 * the paramValue slots and the process.
 */
package nsc.myapp.bean;

import java.io.Serializable;

public class TakeImagePasser implements Serializable {

    /**
     * An int field, so it reads 0 until setId is called.
     */
    private int id;

    /**
     * Stored as raw Class objects; Class is Serializable, so these are serialized along with the
     * holder.
     */
    private Class forwardClass;
    private Class instancePage;

    /**
     * Both start at 4 when no setter is called.
     */
    private int x = 4;
    private int y = 4;

    private String imagePreview = null;
    /**
     * Stays null unless a caller sets it, so readers must handle the case where no process is
     * present.
     */
    private AfterTakeImageProcess afterTakeImageProcess = null;
    private String parameterName = null;
    /**
     * Typed as Object, so anything stored here must be serializable for the holder to serialize.
     */
    private Object dataParameter = null;
    private boolean isShowTitle = false;
    private boolean isFreeCropImage = false;

    /**
     * Each numbered name pairs with the value of the same number; all six fields start null and
     * are independent of parameterName and dataParameter.
     */
    private String paramName1 = null;
    private Object paramValue1 = null;
    private String paramName2 = null;
    private Object paramValue2 = null;

    private String paramName3 = null;
    private Object paramValue3 = null;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Class getForwardClass() {
        return forwardClass;
    }

    public void setForwardClass(Class forwardClass) {
        this.forwardClass = forwardClass;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public AfterTakeImageProcess getAfterTakeImageProcess() {
        return afterTakeImageProcess;
    }

    public void setAfterTakeImageProcess(AfterTakeImageProcess afterTakeImageProcess) {
        this.afterTakeImageProcess = afterTakeImageProcess;
    }

    public Object getDataParameter() {
        return dataParameter;
    }

    public void setDataParameter(Object dataParameter) {
        this.dataParameter = dataParameter;
    }

    public String getParameterName() {
        return parameterName;
    }

    public void setParameterName(String parameterName) {
        this.parameterName = parameterName;
    }

    public String getImagePreview() {
        return imagePreview;
    }

    public void setImagePreview(String imagePreview) {
        this.imagePreview = imagePreview;
    }

    public String getParamName1() {
        return paramName1;
    }

    public void setParamName1(String paramName1) {
        this.paramName1 = paramName1;
    }

    public Object getParamValue1() {
        return paramValue1;
    }

    public void setParamValue1(Object paramValue1) {
        this.paramValue1 = paramValue1;
    }

    public String getParamName2() {
        return paramName2;
    }

    public void setParamName2(String paramName2) {
        this.paramName2 = paramName2;
    }

    public Object getParamValue2() {
        return paramValue2;
    }

    public void setParamValue2(Object paramValue2) {
        this.paramValue2 = paramValue2;
    }

    public Class getInstancePage() {
        return instancePage;
    }

    public void setInstancePage(Class instancePage) {
        this.instancePage = instancePage;
    }

    public boolean isShowTitle() {
        return isShowTitle;
    }

    /**
     * The getter keeps the "is" prefix while the setter drops it, following JavaBean boolean
     * naming; the same holds for the free-crop flag.
     */
    public void setShowTitle(boolean isShowTitle) {
        this.isShowTitle = isShowTitle;
    }

    public boolean isFreeCropImage() {
        return isFreeCropImage;
    }

    public void setFreeCropImage(boolean isFreeCropImage) {
        this.isFreeCropImage = isFreeCropImage;
    }


    public String getParamName3() {
        return paramName3;
    }

    public void setParamName3(String paramName3) {
        this.paramName3 = paramName3;
    }

    public Object getParamValue3() {
        return paramValue3;
    }

    public void setParamValue3(Object paramValue3) {
        this.paramValue3 = paramValue3;
    }
}
