/*
 * Wrapper whose Validators list holds the ValidatorDto entries of one response.
 */
package cz.solvilia.iris.validators.client;

import java.util.List;

public class ValidatorsResponse
{
    public List<ValidatorDto> Validators;
}
