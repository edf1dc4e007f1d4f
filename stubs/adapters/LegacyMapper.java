package adapters;

/**
 * Stand-in for a Google Mobile Ads mediation legacy native ad mapper.
 */
public class LegacyMapper {
}
