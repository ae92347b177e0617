/*
 * Data holder for one validator entry within a ValidatorsResponse.
 */
package cz.solvilia.iris.validators.client;

public class ValidatorDto
{
    public String Id;
    public String Name;
    public String Description;
    public double Latitude;
    public double Longitude;
}
