package like.com.paintshop.entity;

/**
 * Data of the saveStar response; none of it is read.
 */
public class StarEntity {
}
