package burp;

// A markup tag: its name and attributes.
class TagElement {
    String name;
    Rule[] attributes;

    TagElement(String name, Rule[] attributes) {
        this.name = name;
        this.attributes = attributes;
    }

    Rule attribute(String name) {
        for (Rule rule : this.attributes) {
            if (rule.name.equalsIgnoreCase(name)) {
                return rule;
            }
        }
        return null;
    }

    String getAttribute(String name) {
        Rule rule = attribute(name);
        return rule == null ? null : rule.value;
    }
}
