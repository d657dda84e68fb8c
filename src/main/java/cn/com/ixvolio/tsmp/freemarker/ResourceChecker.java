/*
 * Tests whether a template argument, given as a decimal string, has every bit of a mask set. The
 * role-specific template methods share it and each supplies its own mask.
 */
package cn.com.ixvolio.tsmp.freemarker;

import freemarker.template.TemplateModelException;

import java.util.List;

public class ResourceChecker {

    @SuppressWarnings("rawtypes")
    public boolean check(List listOfArguments, int resourceMask) throws TemplateModelException {
        if (listOfArguments.size() != 1)
            throw new TemplateModelException("Wrong arguments!");

        try {
            int resource = Integer.parseInt((String) listOfArguments.get(0));
            // Every bit of the mask must be present: with mask 4, "6" (binary 110) gives true and
            // "2" gives false.
            return (resource & resourceMask) == resourceMask;
        } catch (Exception e) {
            // A non-numeric string and a non-String argument, which fails the cast, are both
            // reported as the same error.
            throw new TemplateModelException("Wrong arguments!");
        }
    }
}
