/*
 * Declares an empty class with no fields or methods.
 */
package request.vehicle;

public class ImageVehicle
{
}
