// Stands in for com.baidu.location.Address (Baidu location SDK, not served): the located address parts the app reads.
package com.baidu.location;

/**
 * An immutable address; build it with Address.Builder.
 */
public final class Address {
    public final String country;
    public final String city;
    public final String district;

    private Address(Builder builder) {
        country = builder.country;
        city = builder.city;
        district = builder.district;
    }

    public static class Builder {
        private String country;
        private String city;
        private String district;

        public Builder country(String country) {
            this.country = country;
            return this;
        }

        public Builder city(String city) {
            this.city = city;
            return this;
        }

        public Builder district(String district) {
            this.district = district;
            return this;
        }

        public Address build() {
            return new Address(this);
        }
    }
}
