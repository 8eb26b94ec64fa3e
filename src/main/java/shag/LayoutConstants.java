package shag;

/**
 * Marks classes that follow the library's layout conventions; it holds no
 * constants yet.
 */
public interface LayoutConstants
{
}
