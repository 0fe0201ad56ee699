/*
 * Plain holder of four string fields with no behaviour of its own.
 */
package like.com.paintshop.entity;

public class Car {
    public String data1;
    public String data2;
    public String data3;
    public String data4;
}
